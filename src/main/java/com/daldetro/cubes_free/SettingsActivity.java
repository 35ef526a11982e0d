/*
 * Runs a settings screen on a SurfaceView whose drawing loop runs on its own thread. The screen
 * shows twelve cube sprites, crossing out those whose score milestone is above the passed highest
 * score, plus the player name and an edit-name button. Touches arrive on the UI thread and either
 * pick an unlocked cube or open a dialog to rename the player; each sets a volatile flag that the
 * loop reads before returning the choice through setResult and finish. resume must run before
 * pause, because pause joins the thread that resume starts, and touch hit-testing uses rectangles
 * that only draw computes.
 */
package com.daldetro.cubes_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.EditText;
import android.widget.Toast;

/**
 * The activity only hosts the view and forwards lifecycle calls, so the drawing thread stops in
 * onPause and a fresh one starts in onResume.
 */
public class SettingsActivity extends Activity {
    protected static final String TAG = "SettingsActivity";
    GameView gameView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameView = new GameView(this);
        setContentView(gameView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A finished Thread cannot be restarted, so resume builds a new one on every call.
        gameView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause blocks until the loop exits, so nothing draws to the surface after the activity
        // has paused.
        gameView.pause();
    }

    class GameView extends SurfaceView implements Runnable {
        Thread gameThread = null;
        SurfaceHolder ourHolder;
        /**
         * Written by the UI thread in pause and resume and read by the loop thread; volatile makes
         * the stop request visible to the loop.
         */
        volatile boolean playing;
        Canvas canvas;
        Paint paint;
        /**
         * Recomputed each frame as 1000 divided by the frame's milliseconds; for example, a 20 ms
         * frame gives 50.
         */
        long fps = 30;
        private long timeThisFrame;
        int screenX;
        int screenY;
        int gameLeftX; int gameRightX;
        int gameTopY; int gameBottomY; Rect gameArea;
        /**
         * Set by touch handling on the UI thread and read by the loop thread, hence volatile.
         */
        Bitmap cubeSelected; volatile boolean cubeSelectedFlag = false;
        String playerName; volatile boolean editNameFlag = false;
        int highestScore;
        volatile Rect buttonEditName; // set after the cube rects, on the first frame
        int buttonW, buttonH;
        /**
         * Only the requested decode size; the size on screen is computed in draw from the screen
         * width.
         */
        int cubeWReqd, cubeHReqd;
        int numCubes;
        Bitmap[] cubeArray;
        Rect[] cubeRectArray;
        /**
         * Entry k is the highest score needed to unlock cube k, matched by index to cubeArray and
         * cubeRectArray. For example, a highest score of 450 unlocks indices 0 to 2.
         */
        int[] cubeMilestonesArray = {0,200,400,600,800,1000,1200,1400,1600,1800,2000,2200};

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
            // The top border is 0 here, so all layout scales with the full screen height.
            gameTopY = 0;
            gameBottomY = screenY;
            gameArea = new Rect(gameLeftX, gameTopY, gameRightX, gameBottomY);

            // Obtain passed arguments from HomeScreenActivity
            Intent passedIntent = getIntent();
            // Keeps the caller's current cube; it is replaced only when an unlocked cube is
            // touched.
            cubeSelected = passedIntent.getParcelableExtra("cubeSelected");
            playerName = passedIntent.getStringExtra("playerName");
            // Defaults to 0 when absent, which leaves only cube 0, with milestone 0, unlocked.
            highestScore = passedIntent.getIntExtra("highestScore",0);

            // Load decoded cube sprites into array
            cubeWReqd = 50; cubeHReqd = 50;
            // numCubes bounds the loops in draw and onTouchEvent, so the twelve sprite loads below
            // and cubeMilestonesArray must each cover that many entries.
            numCubes = 12;
            cubeArray = new Bitmap[numCubes];
            cubeRectArray = new Rect[numCubes];
            cubeArray[0] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_yellow,
                    cubeWReqd,cubeHReqd);
            cubeArray[1] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_red,
                    cubeWReqd,cubeHReqd);
            cubeArray[2] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_green,
                    cubeWReqd,cubeHReqd);
            cubeArray[3] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_chinese_basket,
                    cubeWReqd,cubeHReqd);
            cubeArray[4] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_chinese_lantern,
                    cubeWReqd,cubeHReqd);
            cubeArray[5] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_bird,
                    cubeWReqd,cubeHReqd);
            cubeArray[6] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_evil,
                    cubeWReqd,cubeHReqd);
            cubeArray[7] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_christmas_snowman_head,
                    cubeWReqd,cubeHReqd);
            cubeArray[8] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_lime_green,
                    cubeWReqd,cubeHReqd);
            cubeArray[9] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_pumpkin,
                    cubeWReqd,cubeHReqd);
            cubeArray[10] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_skeleton,
                    cubeWReqd,cubeHReqd);
            cubeArray[11] = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_lenny_face,
            cubeWReqd,cubeHReqd);

        }

        @Override
        public void run() {
            Log.i(TAG, "Entered run loop");
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                // update does nothing, so each pass only redraws and checks the result flags.
                update();
                draw();
                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                if (timeThisFrame >= 1) {
                    fps = 1000 / timeThisFrame;
                }
                // The flags are never cleared, so this block runs again on each pass until the
                // activity's onPause stops the loop.
                if (cubeSelectedFlag) {
                    Log.i(TAG, "Setting SettingsActivity's result intent - selected cube");
                    Intent resultIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    resultIntent.putExtra("cubeSelected", cubeSelected);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                // The two results are separate: a renamed player returns only playerName, and a
                // picked cube returns only cubeSelected.
                if (editNameFlag) {
                    Log.i(TAG, "Setting SettingsActivity's result intent - edited player name");
                    Intent resultIntent = new Intent(getApplicationContext(), HomeScreenActivity.class);
                    resultIntent.putExtra("playerName", playerName);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            }
        }

        public void update() {

        }

        public void draw() {
            if (ourHolder.getSurface().isValid()) { //continue to draw if the canvas surface is valid
                canvas = ourHolder.lockCanvas(); // canvas is locked
                canvas.drawColor(Color.argb(255, 112, 48, 160)); //clear current draw

                paint.setColor(Color.argb(255, 255, 255, 255)); //white text

                paint.setColor(Color.argb(255, 255, 255, 255)); //white text (initially)
                paint.setColor(Color.argb(255, 255, 255, 0)); //yellow text
                // Sizes scale with the screen height. On a 2000 px tall screen, for example, the
                // title is 300 px with its baseline at 400.
                int textSize = Math.round(0.15f*gameArea.height());
                int textBottomY = Math.round(0.20f*screenY);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                // Draw text
                canvas.drawText("Settings", (screenX)/2, textBottomY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setFakeBoldText(false);
                // Draw the onscreen cubes
                int cubeW = Math.round(gameArea.width()/(numCubes+(numCubes-1)*(0.25f)+1.0f));
                // Keeps the sprite's aspect ratio. The integer product height*cubeW is divided by
                // the width before rounding, so any fraction is already dropped.
                int cubeH = Math.round(cubeArray[0].getHeight()*cubeW/cubeArray[0].getWidth());
                // The row's centre line sits two cube heights below the title baseline.
                int cubeMiddleY = Math.round(textBottomY+2.0f*cubeH);
                int cubeBottomY = Math.round(cubeMiddleY + cubeH/2.0f);
                for (int k = 0; k < numCubes; k++) {
                    // Cube k is centred at (1 + 1.25k)*cubeW. So cube 0 spans 0.5 to 1.5 widths,
                    // and cube 11 ends at 15.25, leaving half a width of right margin.
                    cubeRectArray[k] = new Rect(Math.round((1.0f+k*1.25f)*cubeW-cubeW/2.0f),
                            Math.round(cubeMiddleY-cubeH/2.0f),Math.round((1.0f+k*1.25f)*cubeW+cubeW/2.0f),
                            Math.round(cubeMiddleY+cubeH/2.0f));
                    canvas.drawBitmap(cubeArray[k], null, cubeRectArray[k], paint);
                    // A locked cube is still drawn and then crossed with both diagonals. A cube
                    // unlocks once highestScore equals its milestone.
                    if (highestScore < cubeMilestonesArray[k]) {
                        //draw cross over locked cube
                        paint.setColor(Color.BLACK);
                        // The colour and stroke width stay set on the shared paint until the later
                        // setColor calls replace the colour.
                        paint.setStrokeWidth(0.1f*cubeW);
                        canvas.drawLine(cubeRectArray[k].left, cubeRectArray[k].top, cubeRectArray[k].right,
                                cubeRectArray[k].bottom, paint);
                        canvas.drawLine(cubeRectArray[k].left, cubeRectArray[k].bottom, cubeRectArray[k].right,
                                cubeRectArray[k].top, paint);
                    }
                }
                // Draw player name
                paint.setColor(Color.argb(255, 255, 255, 255)); //white text
                textSize = Math.round(0.05f*gameArea.height());
                paint.setTextSize(textSize);
                // The name row is centred halfway between the cube row's bottom and the screen
                // bottom. The baseline moves down half a text size so the text sits roughly on
                // that centre.
                int playerMiddleY = (screenY+cubeBottomY)/2;
                canvas.drawText("Player name: " + playerName, Math.round(0.05f*screenX), Math.round(playerMiddleY+0.5f*textSize), paint);
                //Draw edit name button
                buttonH = Math.round(0.075f*screenY);
                buttonW = Math.round(4*buttonH);
                // The button has a 4:1 aspect ratio, its right edge at 95% of the screen width,
                // and it is vertically centred on the name row.
                buttonEditName = new Rect(Math.round(0.95f*screenX)-buttonW, playerMiddleY-buttonH/2,
                        Math.round(0.95f*screenX), (playerMiddleY+buttonH/2));
                paint.setColor(Color.GREEN);
                canvas.drawRect(buttonEditName, paint);
                Utils.drawHorizontalText(canvas,buttonEditName,"EDIT NAME",0,0, true);

                ourHolder.unlockCanvasAndPost(canvas); //unlock and post canvas
            }
        }

        public void pause() {
            playing = false;
            try {
                // join waits for the loop to finish its current pass. An interrupt is only logged,
                // and pause returns anyway.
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
            // Masking keeps only the action code and drops the pointer-index bits, so multi-touch
            // variants of down are not matched here.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                //on touch detect
                case MotionEvent.ACTION_DOWN: {
                    Log.i(TAG, "Screen touch detected");
                    if (buttonEditName == null) { // nothing has been drawn yet
                        break;
                    }
                    // Determine if a cube has been selected
                    int touchPosX = Math.round(motionEvent.getX());
                    int touchPosY = Math.round(motionEvent.getY());
                    for (int k = 0; k < numCubes; k++) {
                        // Cubes are separated by quarter-width gaps, so one touch falls in at most
                        // one cube rectangle.
                        if (cubeRectArray[k].contains(touchPosX, touchPosY)) {
                            Log.i(TAG, "Screen touch detected on cube #" + k);
                            // For example, with a highest score of exactly 200, touching cube 1
                            // selects it, while cube 2, with milestone 400, shows the unlock
                            // toast.
                            if (highestScore >= cubeMilestonesArray[k]) {
                                cubeSelected = cubeArray[k];
                                cubeSelectedFlag = true;
                            } else {
                                Toast toast = Toast.makeText(getContext(), "Get score of " + cubeMilestonesArray[k] + " to unlock this cube",Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                    if (buttonEditName.contains(touchPosX, touchPosY)) {
                        // The dialog is built and shown on the UI thread during the touch; nothing
                        // changes until the user presses a button.
                        AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                        alert.setTitle("Edit Player Name");
                        alert.setMessage("Please enter your name");
                        final EditText input = new EditText(getContext());
                        input.setText(playerName);
                        alert.setView(input);
                        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Ok stores the text and raises the flag, so the loop returns
                                    // the new name to the caller. Cancel leaves both unchanged and
                                    // the screen stays open.
                                    playerName = input.getText().toString();
                                    editNameFlag = true;
                                }
                        });
                        alert.setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // do nothing
                                    }
                                });
                        alert.show();
                    }
                }
            }
            // Returning true consumes every event, so the rest of each gesture keeps being
            // delivered to this view.
            return true;
        }

    }
}
