/*
 * Tests the game screen, either fully running or created without resuming so update can be called
 * by hand. Free play, score thresholds, challenge end rules and resuming are covered. The game
 * thread changes cubeSet while tests read it, so cubes copies the set with retries. The field
 * gameView lets the @After method cancel every cube timer the view holds.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.tap;
import static com.daldetro.cubes_free.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Timer;

@RunWith(RobolectricTestRunner.class)
public class MainGameActivityTest {

    /**
     * Kept in a field so stopCubeTimers can reach the view after each test, even one that failed.
     */
    private MainGameActivity.GameView gameView;

    /**
     * Every game needs a cubeSelected bitmap, and the challenge tests add their extras to this
     * intent.
     */
    static Intent gameIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class)
                .putExtra("cubeSelected", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
    }

    /**
     * Retries the copy until it completes without the game thread changing the set mid-copy.
     */
    static List<Cube> cubes(MainGameActivity.GameView view) {
        while (true) {
            try {
                return new ArrayList<>(view.cubeSet);
            } catch (ConcurrentModificationException e) {
                // the game thread changed the set while it was copied: copy again
            }
        }
    }

    @After
    public void stopCubeTimers() {
        if (gameView != null) {
            // The timers keep running after a test unless cancelled, and slots that were never
            // filled are null.
            for (Timer timer : gameView.cubeTimer) {
                if (timer != null) {
                    timer.cancel();
                }
            }
        }
    }

    @Test
    public void freePlayTapScoresAndSixteenCubesEndTheGame() {
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class, gameIntent()).setup();
        MainGameActivity game = controller.get();
        gameView = game.gameView;
        waitFor("a cube", () -> !gameView.cubeSet.isEmpty());
        Cube cube = cubes(gameView).get(0);
        Point pos = new Point(cube.getPos());
        // Taps where the first cube is, which removes it and scores 10.
        tap(game, pos.x, pos.y);
        waitFor("the tap", () -> gameView.score > 0);
        assertEquals(10, gameView.score);
        assertFalse(cubes(gameView).contains(cube));

        // Left alone, cubes keep coming until there are more than 15, which ends the game with 16
        // in the set.
        waitFor("game over", game::isFinishing);
        assertTrue(drawnText(gameView, "Game Over").contains("Score: 10"));
        assertEquals(16, gameView.cubeSet.size());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(10, shadowOf(game).getResultIntent().getIntExtra("score", -1));
        controller.pause();
    }

    @Test
    public void spawnIntervalStepsUpAtEachScoreThreshold() {
        // Only created, never resumed, so no game thread runs and each update call is one frame.
        gameView = Robolectric.buildActivity(MainGameActivity.class, gameIntent()).create().get().gameView;
        gameView.update();
        assertEquals(1, gameView.nextScoreLevel);
        gameView.score = 299;
        gameView.update();
        assertEquals(1, gameView.nextScoreLevel);
        // The level moves at 300 but not at 299.
        gameView.score = 300;
        gameView.update();
        assertEquals(2, gameView.nextScoreLevel);
        // one level a frame, and none past the last
        gameView.score = 5000;
        for (int frame = 0; frame < 20; frame++) {
            gameView.update();
        }
        // Over 20 frames the level rises one step per frame and stops at scoreThold.length.
        assertEquals(gameView.scoreThold.length, gameView.nextScoreLevel);
    }

    @Test
    public void challengeTargetMetInTheFrameTheLimitIsPassedIsAWin() {
        Intent intent = gameIntent().putExtra("targetScore", 10).putExtra("maxCubes", 1)
                .putExtra("cubeSpeed", 0f).putExtra("challNum", 1);
        gameView = Robolectric.buildActivity(MainGameActivity.class, intent).create().get().gameView;
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        // Two cubes are already over the maxCubes limit of 1.
        for (int k = 0; k < 2; k++) {
            gameView.cubeSet.add(new Cube(new Point(100, 100), 0f, 0f, 0f, image, new ImageInfo(image)));
        }
        gameView.update();
        assertTrue(gameView.gameOver);
        gameView.gameOver = false;
        // With the target of 10 reached in the same frame the limit is passed, the frame counts as
        // a win and not as a loss.
        gameView.score = 10;
        gameView.update();
        assertTrue(gameView.challWon);
        assertFalse(gameView.gameOver);
    }

    @Test
    public void challengeCubesMoveAtItsSpeedAndMeetingTheTargetEndsIt() {
        Intent intent = gameIntent().putExtra("targetScore", 20).putExtra("maxCubes", 15)
                .putExtra("cubeSpeed", 200f).putExtra("challNum", 5);
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class, intent).setup();
        MainGameActivity game = controller.get();
        gameView = game.gameView;
        assertTrue(drawnText(gameView, "CHALLENGE 5").contains("Score: 0/20"));
        waitFor("a cube", () -> !gameView.cubeSet.isEmpty());
        Cube cube = cubes(gameView).get(0);
        // Challenge cubes move at exactly the given speed of 200, whatever their direction.
        assertEquals(200, Math.hypot(cube.getVel().x, cube.getVel().y), 0.01);
        Point start = new Point(cube.getPos());
        waitFor("the cube to move", () -> !cube.getPos().equals(start));

        while (gameView.score < 20) {
            List<Cube> onScreen = cubes(gameView);
            if (!onScreen.isEmpty()) {
                tap(game, onScreen.get(0).getPos().x, onScreen.get(0).getPos().y);
            }
            // touchFlag clearing shows the game thread has handled the tap, and two hits of 10
            // reach the target of 20.
            waitFor("a frame", () -> !gameView.touchFlag);
        }
        waitFor("the challenge to end", game::isFinishing);
        assertTrue(drawnText(gameView, "Challenge Completed").contains("Score: 20/20"));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(20, shadowOf(game).getResultIntent().getIntExtra("score", -1));
        controller.pause();
    }

    @Test
    public void aResumedGameGetsNewCubesAgainAtItsLevel() {
        ActivityController<MainGameActivity> controller = Robolectric.buildActivity(MainGameActivity.class, gameIntent()).setup();
        gameView = controller.get().gameView;
        waitFor("a cube", () -> !gameView.cubeSet.isEmpty());
        // Raising the score to 300 lifts the game to level 2, so spawning continues at that level
        // after the resume.
        gameView.score = 300;
        waitFor("the second level", () -> gameView.nextScoreLevel == 2);
        controller.pause();
        int paused = gameView.cubeSet.size();
        controller.resume();
        // After the resume at least two more cubes must appear, and the level stays at 2.
        waitFor("new cubes after the resume", () -> gameView.cubeSet.size() >= paused + 2);
        assertEquals(2, gameView.nextScoreLevel);
        controller.pause();
    }
}
