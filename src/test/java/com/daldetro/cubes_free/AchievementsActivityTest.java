/*
 * Stores five leaderboard entries in shared preferences, then starts the leaderboard screen. It
 * waits for the drawing thread to post a frame with "Leaderboard" and checks the first and fifth
 * ranks, scores and names. It then taps OK and expects the screen to finish.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchievementsActivityTest {

    @Test
    public void leaderboardDrawsTheStoredEntriesAndOkCloses() {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication()
                .getSharedPreferences(HomeScreenActivity.SHARED_PREF_KEY, Context.MODE_PRIVATE).edit();
        // Entry k gets score 600 − 100k and name Playerk, so rank 1 is 500 and rank 5 is 100.
        for (int k = 1; k <= 5; k++) {
            editor.putInt("score" + k, 600 - 100 * k).putString("name" + k, "Player" + k);
        }
        editor.commit();
        ActivityController<AchievementsActivity> controller = Robolectric.buildActivity(AchievementsActivity.class).setup();
        AchievementsActivity board = controller.get();
        List<String> text = drawnText(board.gameView, "Leaderboard");
        assertTrue(text.containsAll(List.of("1.", "500", "Player1", "5.", "100", "Player5", "OK")));

        tapCentre(board, board.gameView.buttonOK);
        assertTrue(board.isFinishing());
        // Pausing joins the drawing thread so it does not outlive the test.
        controller.pause();
    }
}
