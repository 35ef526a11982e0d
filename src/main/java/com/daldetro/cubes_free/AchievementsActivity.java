package com.daldetro.cubes_free;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Map;

/**
 * Leaderboard screen drawn on a SurfaceView by a background thread. Tapping OK closes the
 * activity.
 */
public class AchievementsActivity extends Activity {

    GameView gameView;

    /**
     * ChallengesActivity uses the same file name, so both screens read and write one preferences
     * store.
     */
    protected static final String SHARED_PREF_KEY = "com.example.cubesdev.cubes.SHARED_PREF_KEY";
    protected static final String TAG = "AchievementsActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new drawing thread starts on each resume. onPause stops and joins it, so only one
        // thread draws at a time.
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }


    // This is the thread for our game.

    class GameView extends SurfaceView implements Runnable {

        Thread gameThread = null;         // Our game thread
        /**
         * This initializer runs while the inner view is being built, through the enclosing
         * activity's getSharedPreferences.
         */
        SharedPreferences sharedPref = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);

        // Our game thread will be influenced by the Activity life cycle.
        volatile boolean playing;

        // These are variables used to measure and manage fps
        long fps = 30;
        private long timeThisFrame;


        // These are objects needed to do the drawing
        SurfaceHolder ourHolder = getHolder();       // A SurfaceHolder
        Canvas canvas;
        Paint paint = new Paint();

        // Dimensions
        int screenX;
        int screenY;
        int gameLeftX;
        int gameRightX;
        int gameTopY;
        int gameBottomY;
        Rect gameArea;

        // Buttons
        int buttonH;
        int buttonW;
        Rect buttonOK;




        // The constructor for the GameView.  Sets up objects ready for the game
        public GameView(Context context) {
            // Call the default SurfaceView class constructor
            super(context);

            // Determine the size of the screen in pixels
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenX = size.x;
            screenY = size.y;

            // Set up game area
            gameLeftX = 0;
            gameRightX = screenX;
            gameTopY = 0;
            gameBottomY = screenY;
            gameArea = new Rect(gameLeftX, gameTopY, gameRightX, gameBottomY);

            // Set up buttons
            buttonH = Math.round(0.1f*screenY);
            // The button is four times as wide as it is tall. For example, screenY 1920 gives
            // buttonH 192 and buttonW 768.
            buttonW = Math.round(4*buttonH);
            // Centred on the horizontal middle and on 90% of the height. With screenX 1080 and
            // screenY 1920 this gives left 156, right 924, top 1632, bottom 1824.
            buttonOK = new Rect(Math.round((screenX/2)-(buttonW/2)), Math.round((0.9f*screenY)-(buttonH/2)),
                    Math.round((screenX/2)+(buttonW/2)), Math.round((0.9f*screenY)+(buttonH/2)));

            // Display sharedPref data for debugging purposes.
            Map<String,?> keys = sharedPref.getAll();
            Log.i(TAG, "Displaying all sharedPref data:");
            // Logs every stored key and value each time the view is constructed.
            for (String key : keys.keySet()) {
                Log.i(TAG, key + ": " + keys.get(key));
            }
        }

        // We must implement the run method which is what will be called when our
        // thread is started.  The code in this method is executed in a loop.
        @Override
        public void run() {
            Log.i(TAG,"Entered run loop");
            // playing is volatile, so pause() on the UI thread is seen here and the loop ends
            // after the current frame.
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                draw();
                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                // A frame shorter than 1 ms would divide by zero, so fps keeps its old value. A 20
                // ms frame gives fps 50.
                if (timeThisFrame >= 1) {
                    fps = 1000 / timeThisFrame;
                }
            }
        }

        // Draw the newly updated scene to the screen
        public void draw(){
            // Make sure our drawing surface is valid or we crash
            if (ourHolder.getSurface().isValid()) {

                // Lock the canvas ready to draw
                canvas = ourHolder.lockCanvas();

                // Draw the background colour
                canvas.drawColor(Color.argb(255, 112, 48, 160));

                // Set the paint to contrast the background image
                paint.setColor(Color.argb(255, 255, 255, 255));

                // Draw the game title etc...
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setColor(Color.argb(255, 255, 255, 0));

                int textSize = Math.round(0.15f*gameArea.height());
                // Title baseline at 20% of the screen height. The rows below are placed from it.
                int textBottomY = Math.round(0.2f*screenY);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                canvas.drawText("Leaderboard", screenX/2, textBottomY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setFakeBoldText(false);

                // Retrieve leaderboard data from sharedPref, and draw it to the screen
                paint.setColor(Color.argb(255, 255, 255, 255));
                textSize = Math.round(0.05f * gameArea.height());
                paint.setTextSize(textSize);
                // Slots 1 to 5 read keys "score1".."score5" and "name1".."name5". Missing entries
                // show 0 and the default name.
                for (int k = 1; k <= 5; k++) {
                    int score = sharedPref.getInt("score"+Integer.toString(k),0);
                    String name = sharedPref.getString("name"+Integer.toString(k),"<Anne Other>");
                    // Row k sits (2k+1) text heights below the title baseline. With textSize 96
                    // and textBottomY 384, row 1 is at 672 and row 2 at 864.
                    canvas.drawText(k + ".", Math.round(0.1f * screenX), (k * 2 + 1) * textSize + textBottomY, paint);
                    // The score is right-aligned to end at 30% of the width. Alignment goes back
                    // to LEFT for the name and the next row's rank.
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(Integer.toString(score), Math.round(0.3f * screenX), (k * 2 + 1) * textSize + textBottomY, paint);
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(name, Math.round(0.4f * screenX), (k * 2 + 1) * textSize + textBottomY, paint);
                }

                // Draw buttons
                paint.setColor(Color.argb(255, 0, 0, 255));
                canvas.drawRect(buttonOK, paint);
                Utils.drawHorizontalText(canvas, buttonOK, "OK", 0, 0, true);


                // Unlock the canvas and reveal the graphics to the player
                ourHolder.unlockCanvasAndPost(canvas);
            }
        }

        // This method stops the thread (the game)
        // AchievementsActivity life cycle
        public void pause() {
            // Cleared before join so run() leaves its loop and join can return.
            playing = false;
            try {
                // Blocks the UI thread until the drawing thread has finished its last frame.
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }
        }

        // This method starts the thread (the game)
        public void resume() {
            playing = true;
            // A Thread can be started only once, so each resume creates a new one.
            gameThread = new Thread(this);
            gameThread.start();
        }

        // This method handles each screen touch (or release)
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {

            // ACTION_MASK strips the pointer-index bits. Only the first finger's ACTION_DOWN is
            // handled.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG,"Screen touch detected");

                    // Has player touched a button?
                    int touchPosX = Math.round(motionEvent.getX());
                    int touchPosY = Math.round(motionEvent.getY());
                    // Rect.contains treats the right and bottom edges as outside the button.
                    if (buttonOK.contains(touchPosX, touchPosY)){
                        finish();
                    }
                    break;

            } // End switch
            return true; // return true to keep receiving the events that follow ACTION_DOWN
        } // End onTouchEvent()
    } // End Gameview
}
