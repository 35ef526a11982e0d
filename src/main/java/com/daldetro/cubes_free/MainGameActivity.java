package com.daldetro.cubes_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainGameActivity extends Activity {
    protected static final String TAG = "MainGameActivity";
    GameView gameView;
    private final float CUBE_SIZE = 0.1f;
    private final int MAX_CUBES_DEFAULT = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }

    /**
     * The game loop runs on gameThread, cubes are added from Timer threads through newCube and
     * newCubeFlag, and touches arrive on the UI thread through touchFlag and touchLoc.
     */
    class GameView extends SurfaceView implements Runnable {
        Thread gameThread = null;
        SurfaceHolder ourHolder;
        volatile boolean playing;
        Canvas canvas;
        Paint paint;
        long fps = 30;
        private long timeThisFrame;
        int screenX;
        int screenY;
        int gameLeftX; int gameRightX;
        int gameTopY; int gameBottomY; Rect gameArea;
        Bitmap cubeYellow; int soundTrackID = -1;
        Bitmap cubeRed; HashSet<Cube> cubeSet = new HashSet<Cube>();
        Bitmap cubeGreen;
        Cube newCube; volatile boolean newCubeFlag = false;
        Point touchLoc;
        /**
         * Paired with newCubeInt by index, so both arrays must stay the same length. At 600 points
         * a cube comes every 250 ms (4 per second); at 3000 every 100 ms (10 per second).
         */
        int[] scoreThold = {0,300,600,900,1200,1500,2000,2500,3000}; //score thresholds in which new cubes are introduced
        int[] newCubeInt = {500,333,250,200,167,143,125,111,100}; //period of introducing new cubes
        int nextScoreLevel = 0; //next level in scoreThold
        Timer[] cubeTimer = new Timer[scoreThold.length]; //used to control tasks (ie introduction of new cubes) at different scores
        CubeTask cubeTask;
        boolean paused = false;
        boolean gameOver = false;
        boolean challWon = false; // deteremines when challenge is over
        boolean challFlag = false; // deteremines whether challenge is active
        volatile boolean touchFlag = false;
        int score = 0;
        int stStreamID; // Stream ID for the sound-track
        SoundPool soundPool; // Sound pool for sound track
        int targetScore;
        int maxCubes;
        float cubeSpeed;
        Bitmap cubeSelected;
        int challNum;

        public GameView(Context context) {
            super(context);
            ourHolder = getHolder();
            paint = new Paint();
            // Determine the screen dimensions
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenX = size.x;
            screenY = size.y;
            // Determine the game borders
            gameLeftX = 0;
            gameRightX = screenX;
            // The top 10% is kept for the score bar: a 1920 px screen gives gameTopY 192.
            gameTopY = Math.round(screenY * 0.1f);
            gameBottomY = screenY;
            gameArea = new Rect(gameLeftX, gameTopY, gameRightX, gameBottomY);

            // Obtain passed arguments from HomeScreenActivity / ChallengesActivity
            Intent passedIntent = getIntent();
            cubeSelected = passedIntent.getParcelableExtra("cubeSelected");
            // The presence of targetScore alone selects challenge mode. Missing extras fall back
            // to maxCubes 15, cubeSpeed 0 and challNum 0.
            if (passedIntent.hasExtra("targetScore")) { // if activity has been invoked by a challenge
                targetScore = passedIntent.getIntExtra("targetScore",0);
                maxCubes = passedIntent.getIntExtra("maxCubes", MAX_CUBES_DEFAULT);
                cubeSpeed = passedIntent.getFloatExtra("cubeSpeed",0);
                challNum = passedIntent.getIntExtra("challNum",0);
                challFlag = true;
            } else { // ie normal free play, set defaults
                maxCubes = MAX_CUBES_DEFAULT;
                challFlag = false;
            }
        }

        @Override
        public void run() {
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                // draw still runs when paused or over, so the end message appears.
                if (!paused && ! gameOver) { // stop updating the game when paused / game over
                    update();
                }
                draw();
                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                // This avoids dividing by zero when a frame takes under 1 ms; fps then keeps its
                // last value, 30 at start. A 25 ms frame gives 40.
                if (timeThisFrame >= 1) {
                    fps = 1000 / timeThisFrame;
                }
                // The 2 s sleep keeps the final message on screen before finish; the score goes
                // back to the caller.
                if (gameOver || challWon) { // leave the screen when challenge is won or game is over
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        System.err.println("Something went wrong");
                    }
                    Log.i(TAG, "Setting MainGameActivity's result intent");
                    Intent resultIntent;
                    if (gameOver) {
                        resultIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    } else {
                        resultIntent = new Intent(getApplicationContext(),ChallengesActivity.class);
                    }
                    resultIntent.putExtra("score",score);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }

        public void update() {
            // Cubes move before the new cube is added, so a fresh cube first moves on the next
            // frame.
            for (Cube currCube : cubeSet) {
                currCube.update(gameArea, fps); //update all the cubes on the screen
            }
            if (newCubeFlag) { // if another new cube has been created by the timed task
                cubeSet.add(newCube);
                newCubeFlag = false;
            }
            if (touchFlag) { // if touch detected
                touchFlag = false;
                //Iterate through the cubeSet; if a cube has been touched, remove it
                HashSet<Cube> touchSet = new HashSet<Cube>(); //set of cubes to be removed (touched)
                for (Cube currCube : cubeSet) {
                    if (Utils.dist(currCube.getPos(),touchLoc) < currCube.getRadius()) { // if touch is detected
                        touchSet.add(currCube);
                        score += 10; //increment score
                    }
                }
                for (Cube currCube : touchSet) {
                    cubeSet.remove(currCube);
                }
            }
            // The challenge check comes first, so reaching the target in the same frame the limit
            // is passed counts as a win. Game over needs more than maxCubes, so with the default
            // 15 it is the 16th cube that ends the game.
            if (challFlag && score >= targetScore) { //challenge mode: if target score reached
                challWon = true;
            } else if (cubeSet.size() > maxCubes) { //exceeded max number of cubes on the screen
                gameOver = true;
            }
            // Score 0 already meets scoreThold[0], so the first update starts the 500 ms timer. At
            // most one level is advanced per frame, and the bound check leaves the last (100 ms)
            // timer running after 3000.
            if (nextScoreLevel < scoreThold.length && score >= scoreThold[nextScoreLevel]) {
                if (nextScoreLevel > 0) {
                    // cancel the current timer
                    cubeTimer[nextScoreLevel-1].cancel();
                }
                // upgrade scoreLevel, set up timer, schedule task
                cubeTimer[nextScoreLevel] = new Timer();
                cubeTask = new CubeTask();
                // The first run waits one full interval, the same as the period.
                cubeTimer[nextScoreLevel].schedule(cubeTask, newCubeInt[nextScoreLevel], newCubeInt[nextScoreLevel]);
                nextScoreLevel += 1;
            }
        }

        public void draw() {
            if (ourHolder.getSurface().isValid()) { //continue to draw if the canvas surface is valid
                canvas = ourHolder.lockCanvas(); // canvas is locked
                canvas.drawColor(Color.argb(255, 112, 48, 160)); //clear current draw

                for (Cube currCube : cubeSet) {
                    currCube.draw(canvas);
                }

                paint.setColor(Color.argb(255, 255, 255, 255)); //white text

                paint.setColor(Color.argb(255, 255, 255, 255));
                int textSize = Math.round(0.05f*gameArea.height());
                // The offset serves as both the side margin and the baseline, so the text sits in
                // the top band. A height of 1728 gives text 86 and offset 108.
                int textOffset = Math.round(1.25f*textSize);
                paint.setTextSize(textSize);
                // Draw the score, cube count and challenge number (if applicable)
                if (challFlag) {
                    canvas.drawText("Score: " + score + "/" + targetScore, gameLeftX + textOffset, textOffset, paint);
                } else {
                    canvas.drawText("Score: " + score, gameLeftX + textOffset, textOffset, paint);
                }
                if (challFlag) { // flag is only present when ChallengesActivity launches the MainGameActivity
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("CHALLENGE " + challNum, gameArea.centerX(), textOffset, paint);
                }
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("Cubes: " + cubeSet.size() + "/" + maxCubes, gameRightX - textOffset, textOffset, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                // Show if challenge won/ game over
                if (challWon) {
                    paint.setColor(Color.argb(255, 0,0,0));  //font is set to black
                    textSize = Math.round(0.1f*gameArea.width());
                    paint.setTextSize(textSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    // The baseline is lowered by a quarter of the text size so the message sits
                    // about mid-screen.
                    canvas.drawText("Challenge Completed", screenX/2, screenY/2 + textSize/4, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                } else if (gameOver) {
                    paint.setColor(Color.argb(255, 0,0,0));  //font is set to black
                    textSize = Math.round(0.2f*gameArea.width());
                    paint.setTextSize(textSize);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("Game Over", screenX/2, screenY/2 + textSize/4, paint);
                    paint.setTextAlign(Paint.Align.LEFT);

                }

                ourHolder.unlockCanvasAndPost(canvas); //unlock and post canvas
            }
        }

        /**
         * join makes the loop stop before the activity pauses. Only the current level's timer is
         * cancelled.
         */
        public void pause() {
            playing = false;
            try {
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }
            if (nextScoreLevel > 0) {
                cubeTimer[--nextScoreLevel].cancel(); // stop adding cubes while paused; update() restarts this level
            }
        }

        public void resume() {
            playing = true;
            // A new Thread is made each time, since a finished Thread cannot be started again.
            gameThread = new Thread(this);
            gameThread.start();
        }

        @Override
        // Used for detecting touches
        public boolean onTouchEvent(MotionEvent motionEvent) {
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                //touch detect
                case MotionEvent.ACTION_DOWN: {
                    touchLoc = new Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
                    touchFlag = true;
                }
                //counter touch screen detect
                case MotionEvent.ACTION_UP: {
                }
            }
            // Returning true keeps the rest of the gesture's events coming.
            return true;
        }


        class CubeTask extends TimerTask {
        public void run() {
            // Generate a new cube with random location within certain boundaries
            Random generatorSpot = new Random();
            // Spawn margin is 5% of the game area. With width 1080 this gives x in [54, 1026).
            // With screenY 1920 and gameTopY 192, lowerBndY is 278 and upperBndY 1642. nextInt
            // needs upper greater than lower.
            int lowerBndX = gameLeftX + (int) Math.round(0.05 * gameArea.width());
            int upperBndX = screenX - lowerBndX;
            int lowerBndY = gameTopY + (int) Math.round(0.05 * gameArea.height());
            int upperBndY = screenY - lowerBndY;
            int randPosX = generatorSpot.nextInt(upperBndX - lowerBndX) + lowerBndX;
            int randPosY = generatorSpot.nextInt(upperBndY - lowerBndY) + lowerBndY;
            Point startPos = new Point(randPosX, randPosY);

            PointF startVel = new PointF(0.0f,0.0f); //default vel value
            // Height is also taken from the width, so cubes are square. At width 1080 the cube is
            // 108 px and the radius is 48.
            int cubeW = Math.round(CUBE_SIZE*gameArea.width());
            int cubeH = Math.round(CUBE_SIZE * gameArea.width());
            int cubeRadius = Math.round(4.0f/9.0f*cubeW);
            ImageInfo iconInfo = new ImageInfo(cubeW, cubeH, cubeRadius);
            if (challFlag) { // if a challenge is active
                newCube = new Cube(startPos,cubeSpeed,0.0f,0.0f, cubeSelected, iconInfo);
            } else {
                newCube = new Cube(startPos, startVel, 0.0f, 0.0f, cubeSelected, iconInfo);
            }
            // The flag is set only after newCube is assigned, so update never adds a cube that is
            // still being built.
            newCubeFlag = true;
        }
    }



    }
}
