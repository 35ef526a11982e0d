package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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

        tapCentre(challenges, challenges.gameView.buttonChall[1]);
        assertEquals("Challenge Locked", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tapCentre(challenges, challenges.gameView.buttonChall[0]);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Score 750 without getting more than 10 cubes on the screen.  Cube speed = Zero.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf(challenges).getNextStartedActivity();
        assertEquals(MainGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(750, game.getIntExtra("targetScore", 0));
        assertEquals(10, game.getIntExtra("maxCubes", 0));
        assertEquals(0f, game.getFloatExtra("cubeSpeed", -1f), 0f);
        assertEquals(1, game.getIntExtra("challNum", 0));
        assertTrue(game.hasExtra("cubeSelected"));
        controller.pause();
    }
}
