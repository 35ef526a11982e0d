/*
 * Shows a how-to-play screen on a SurfaceView subclass that a background thread redraws over and
 * over. onResume starts that thread and onPause stops it and waits for it to end, using the
 * volatile flag playing. Each frame locks the holder's canvas, paints a purple background, a
 * yellow title, the INFO_LINES in white and a blue OK rectangle labelled through
 * Utils.drawHorizontalText, then posts the canvas. Touches arrive on the UI thread, and a press
 * inside buttonOK finishes the activity. The button rectangle is computed once in the constructor,
 * and both draw and onTouchEvent read it.
 */
package com.daldetro.cubes_free;

import android.app.Activity;
import android.content.Context;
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

/**
 * How-to-play screen drawn on a SurfaceView by a background thread. Tapping OK closes the
 * activity.
 */
public class InfoActivity extends Activity {

    /**
     * Built in onCreate, which always runs before onResume and onPause, so both can call it
     * directly.
     */
    GameView gameView;
    protected static final String TAG = "InfoActivity";

    // The rules the other screens set, one line each
    static final String[] INFO_LINES = {
            "Tap a cube to remove it and score 10 points.",
            "More than 15 cubes on the screen ends the game.",
            "Cubes come faster as your score rises.",
            "Challenges unlock one at a time.",
            "More cubes unlock in Settings as your best score grows.",
            "Set your player name in Settings too."};

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new drawing thread.
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Blocks until the drawing thread has left its loop, so no frame is drawn while the
        // activity is paused.
        gameView.pause();
    }

    /**
     * Runs its own run method on gameThread, and pause and resume coordinate with it only through
     * playing.
     */
    class GameView extends SurfaceView implements Runnable {

        /**
         * A new Thread is made on each resume because a finished Thread cannot be started again.
         */
        Thread gameThread = null;         // Our drawing thread
        /**
         * Volatile so the drawing thread sees the false that pause writes on the UI thread, which
         * ends its loop.
         */
        volatile boolean playing;

        SurfaceHolder ourHolder = getHolder();
        Canvas canvas;
        Paint paint = new Paint();

        /**
         * Full display size in pixels, read once; every position and text size below is a fraction
         * of these.
         */
        int screenX;
        int screenY;
        Rect buttonOK;

        public GameView(Context context) {
            super(context);

            // Determine the size of the screen in pixels
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenX = size.x;
            screenY = size.y;

            // Same OK button geometry as the leaderboard screen.
            int buttonH = Math.round(0.1f*screenY);
            // Example with a 1920x1080 display: buttonH is 108 and buttonW is 432, so the
            // rectangle spans 744 to 1176 across and 918 to 1026 down, centred at 90% of the
            // height.
            int buttonW = Math.round(4*buttonH);
            buttonOK = new Rect(Math.round((screenX/2)-(buttonW/2)), Math.round((0.9f*screenY)-(buttonH/2)),
                    Math.round((screenX/2)+(buttonW/2)), Math.round((0.9f*screenY)+(buttonH/2)));
        }

        @Override
        public void run() {
            Log.i(TAG,"Entered run loop");
            // Draws back to back with no pause between frames until pause clears playing.
            while (playing) {
                draw();
            }
        }

        // Draw the title, the rules and the OK button
        public void draw(){
            // Skips the frame while the surface is not yet created or already destroyed, and the
            // loop simply tries again.
            if (ourHolder.getSurface().isValid()) {
                canvas = ourHolder.lockCanvas();
                canvas.drawColor(Color.argb(255, 112, 48, 160));

                paint.setColor(Color.argb(255, 255, 255, 0));
                int textSize = Math.round(0.15f*screenY);
                int textBottomY = Math.round(0.2f*screenY);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                canvas.drawText("How to Play", screenX/2, textBottomY, paint);
                // The same Paint is reused for the rule lines, so alignment and boldness are reset
                // after the title.
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setFakeBoldText(false);

                // Line k sits 1.5(k+1) text heights below the title baseline.
                paint.setColor(Color.argb(255, 255, 255, 255));
                textSize = Math.round(0.05f*screenY);
                paint.setTextSize(textSize);
                // With a height of 1080 the title baseline is at 216 and the text size is 54, so
                // the first rule sits at 297 and the sixth at 702, well above the button's top at
                // 918.
                for (int k = 0; k < INFO_LINES.length; k++) {
                    canvas.drawText(INFO_LINES[k], Math.round(0.05f*screenX), textBottomY + 1.5f*(k+1)*textSize, paint);
                }

                paint.setColor(Color.argb(255, 0, 0, 255));
                canvas.drawRect(buttonOK, paint);
                // Drawn after the fill so the label sits on top of the blue rectangle.
                Utils.drawHorizontalText(canvas, buttonOK, "OK", 0, 0, true);

                // Releases the canvas taken by lockCanvas and shows the frame, and it must pair
                // with every successful lock.
                ourHolder.unlockCanvasAndPost(canvas);
            }
        }

        public void pause() {
            playing = false;
            try {
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }
        }

        public void resume() {
            playing = true;
            gameThread = new Thread(this);
            gameThread.start();
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Masking the action ignores pointer-index bits, and only the first press counts, so
            // move and up events never close the screen.
            if ((motionEvent.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN
                    && buttonOK.contains(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()))) {
                finish();
            }
            // Returning true for every event keeps the view receiving the rest of each gesture.
            return true;
        }
    }
}
