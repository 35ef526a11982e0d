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

    private MainGameActivity.GameView gameView;

    static Intent gameIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), MainGameActivity.class)
                .putExtra("cubeSelected", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
    }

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
        tap(game, pos.x, pos.y);
        waitFor("the tap", () -> gameView.score > 0);
        assertEquals(10, gameView.score);
        assertFalse(cubes(gameView).contains(cube));

        waitFor("game over", game::isFinishing);
        assertTrue(drawnText(gameView, "Game Over").contains("Score: 10"));
        assertEquals(16, gameView.cubeSet.size());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertEquals(10, shadowOf(game).getResultIntent().getIntExtra("score", -1));
        controller.pause();
    }

    @Test
    public void spawnIntervalStepsUpAtEachScoreThreshold() {
        gameView = Robolectric.buildActivity(MainGameActivity.class, gameIntent()).create().get().gameView;
        gameView.update();
        assertEquals(1, gameView.nextScoreLevel);
        gameView.score = 299;
        gameView.update();
        assertEquals(1, gameView.nextScoreLevel);
        gameView.score = 300;
        gameView.update();
        assertEquals(2, gameView.nextScoreLevel);
        // one level a frame, and none past the last
        gameView.score = 5000;
        for (int frame = 0; frame < 20; frame++) {
            gameView.update();
        }
        assertEquals(gameView.scoreThold.length, gameView.nextScoreLevel);
    }

    @Test
    public void challengeTargetMetInTheFrameTheLimitIsPassedIsAWin() {
        Intent intent = gameIntent().putExtra("targetScore", 10).putExtra("maxCubes", 1)
                .putExtra("cubeSpeed", 0f).putExtra("challNum", 1);
        gameView = Robolectric.buildActivity(MainGameActivity.class, intent).create().get().gameView;
        Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        for (int k = 0; k < 2; k++) {
            gameView.cubeSet.add(new Cube(new Point(100, 100), 0f, 0f, 0f, image, new ImageInfo(image)));
        }
        gameView.update();
        assertTrue(gameView.gameOver);
        gameView.gameOver = false;
        gameView.score = 10;
        gameView.update();
        assertTrue(gameView.challWon);
        assertFalse(gameView.gameOver);
    }
}
