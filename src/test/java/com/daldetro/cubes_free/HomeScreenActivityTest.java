/*
 * Drives the Home screen. The first test checks the drawn menu, then checks that Play starts the
 * game for result carrying the selected cube bitmap. The second test seeds a leaderboard and
 * returns scores to check where they rank. returnScore and tapPlay are package helpers that the
 * Settings test also uses.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.returnResult;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static com.daldetro.cubes_free.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @Test
    public void homeDrawsTheMenuAndPlayStartsTheGameWithTheSelectedCube() {
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = controller.get();
        List<String> text = drawnText(home.gameView, "PLAY");
        // No player name is stored here, so the player line shows its default label.
        assertTrue(text.containsAll(List.of("Cubes", "CHALLENGES", "i", "Player: <Anne Other>")));

        tapCentre(home, home.gameView.buttonPlay);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(MainGameActivity.class.getName(), started.intent.getComponent().getClassName());
        // The extra must be the very bitmap object Home holds as cubeSelected.
        assertSame(home.cubeSelected, started.intent.getParcelableExtra("cubeSelected"));
        controller.pause();
    }

    /** Hands a game's score back to Home, and waits until Home has judged it. */
    static void returnScore(ActivityController<HomeScreenActivity> controller, Intent playIntent, int score) {
        // Home clears gameScoreRecd once it has judged the score, and returnResult waits for that.
        returnResult(controller, playIntent, new Intent().putExtra("score", score), () -> controller.get().gameScoreRecd);
    }

    static Intent tapPlay(HomeScreenActivity home) {
        // buttonPlay is set after the screen starts, so the tap waits until it exists.
        waitFor("the menu", () -> home.gameView.buttonPlay != null);
        tapCentre(home, home.gameView.buttonPlay);
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aReturnedScoreEntersTheLeaderboardInItsRankUnlessItOnlyTiesFifth() {
        SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HomeScreenActivity.SHARED_PREF_KEY, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit().putString("playerName", "Zed");
        for (int k = 1; k <= 5; k++) {
            // Entries are 50, 40, 30, 20 and 10 for P1 to P5, and the player is named Zed.
            editor.putInt("score" + k, 60 - 10 * k).putString("name" + k, "P" + k);
        }
        editor.commit();
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        Intent play = tapPlay(controller.get());

        // 35 ranks third, so 30 and 20 move down one place and P5's 10 drops off the list.
        returnScore(controller, play, 35);
        assertEquals("Congratulations! Your score has made the leaderboard!", ShadowToast.getTextOfLatestToast());
        int[] scores = {50, 40, 35, 30, 20};
        String[] names = {"P1", "P2", "Zed", "P3", "P4"};
        for (int k = 1; k <= 5; k++) {
            assertEquals(scores[k - 1], prefs.getInt("score" + k, 0));
            assertEquals(names[k - 1], prefs.getString("name" + k, ""));
        }

        // Clears the earlier toast so the later null check sees only what the second return
        // produced.
        ShadowToast.reset();
        // 20 only ties the fifth score, so it does not enter and P4 keeps fifth place.
        returnScore(controller, play, 20);
        assertEquals(20, prefs.getInt("score5", 0));
        assertEquals("P4", prefs.getString("name5", ""));
        assertNull(ShadowToast.getTextOfLatestToast());
        controller.pause();
    }
}
