/*
 * Drives the Challenges screen through Robolectric. It taps challenge buttons and reads the toast
 * or dialog each one gives, then accepts a challenge and inspects the game intent it starts.
 * acceptChallenge returns the intent started for result, and returnScore hands a score back
 * against that same request through Screens.returnResult. The second test chains these to check
 * how the stored nextChall advances.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.returnResult;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengesActivityTest {

    @Test
    public void lockedChallengeToastsAndAcceptStartsTheOpenOne() {
        ActivityController<ChallengesActivity> controller = Robolectric.buildActivity(ChallengesActivity.class).setup();
        ChallengesActivity challenges = controller.get();
        drawnText(challenges.gameView, "Challenges");

        // With nothing stored only the first challenge is open, so the second button toasts and
        // opens no dialog.
        tapCentre(challenges, challenges.gameView.buttonChall[1]);
        assertEquals("Challenge Locked", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tapCentre(challenges, challenges.gameView.buttonChall[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Score 750 without getting more than 10 cubes on the screen.  Cube speed = Zero.",
                shadowOf(dialog).getMessage().toString());
        // The click's work is posted to the main looper, and idling it lets the start be recorded
        // before the intent is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(challenges).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(750, game.getIntExtra("targetScore", 0));
        assertEquals(10, game.getIntExtra("maxCubes", 0));
        assertEquals(0f, game.getFloatExtra("cubeSpeed", -1f), 0f);
        // challNum counts from 1, while buttonChall is indexed from 0.
        assertEquals(1, game.getIntExtra("challNum", 0));
        assertTrue(game.hasExtra("cubeSelected"));

        tapCentre(challenges, challenges.gameView.buttonOK);
        assertTrue(challenges.isFinishing());
        controller.pause();
    }

    /**
     * Accepts the challenge at index and returns the intent it started for result, so a score can
     * later be returned against that request.
     */
    private static Intent acceptChallenge(ChallengesActivity challenges, int index) {
        tapCentre(challenges, challenges.gameView.buttonChall[index]);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(challenges).getNextStartedActivityForResult().intent;
    }

    /** Hands a challenge game's score back, and waits until the Challenges screen has judged it. */
    private static void returnScore(ActivityController<ChallengesActivity> controller, Intent game, int score) {
        // gameScoreRecd is read as the pending flag, and returnResult waits until it clears.
        returnResult(controller, game, new Intent().putExtra("score", score), () -> controller.get().gameScoreRecd);
    }

    @Test
    public void onlyAPassOfTheCurrentChallengeUnlocksTheNext() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(ChallengesActivity.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        ActivityController<ChallengesActivity> controller = Robolectric.buildActivity(ChallengesActivity.class).setup();
        ChallengesActivity challenges = controller.get();
        drawnText(challenges.gameView, "Challenges");

        Intent first = acceptChallenge(challenges, 0);
        // 740 is below the 750 target, so nextChall stays at 1 and no toast appears.
        returnScore(controller, first, 740);
        assertEquals(1, prefs.getInt("nextChall", 1));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Returning 750 against the same request passes the challenge, which moves nextChall to 2
        // and toasts.
        returnScore(controller, first, 750);
        assertEquals(2, prefs.getInt("nextChall", 1));
        assertEquals("Congratulations! Next Challenge Unlocked!", ShadowToast.getTextOfLatestToast());

        // Passing challenge 1 again once challenge 2 is open leaves nextChall at 2.
        returnScore(controller, acceptChallenge(challenges, 0), 750);
        assertEquals(2, prefs.getInt("nextChall", 1));
        controller.pause();
    }
}
