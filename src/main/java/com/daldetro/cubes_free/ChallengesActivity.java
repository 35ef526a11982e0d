package com.daldetro.cubes_free;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

/**
 * Challenge picker. Challenges unlock one at a time, and progress is stored under "nextChall" in
 * shared preferences.
 */
public class ChallengesActivity extends Activity {

    GameView gameView;

    /**
     * Set in onActivityResult on the UI thread and read by the drawing thread in run().
     */
    int gameScore = 0;
    boolean gameScoreRecd = false;

    /**
     * AchievementsActivity uses the same file name, so progress and leaderboard share one store.
     */
    protected static final String SHARED_PREF_KEY = "com.example.cubesdev.cubes.SHARED_PREF_KEY";
    SharedPreferences sharedPref;

    // These are the request codes for the other activities we return to
    private static final int GET_MAIN_REQUEST_CODE = 1;

    // For debugging
    protected static final String TAG = "ChallengesActivity";

    /**
     * The touch handler compares speeds with ==. A challenge gets the label "Slow", "Medium" or
     * "Fast" only if its speed is exactly one of these constants; any other value shows "Zero".
     */
    private static final float CUBE_SPEED_SLOW = 100;
    private static final float CUBE_SPEED_MED = 150;
    private static final float CUBE_SPEED_FAST = 200;


    @Override
    protected void onCreate(Bundle savedInstanceState){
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "Entered onActivityResult()");
        Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode + ", RESULT_OK = " + RESULT_OK + ", RESULT_CANCELED = " + RESULT_CANCELED);
        switch (requestCode) {
            // Only results from MainGameActivity started by the Accept button arrive here.
            case GET_MAIN_REQUEST_CODE: {
                if (resultCode == RESULT_OK) {
                    Log.i(TAG, "Received score from MainGameActivity");

                    // Get score from MainGameActivity
                    gameScore = data.getIntExtra("score",0);
                    // The run loop checks this flag on its next frame and clears it, so each
                    // result is judged once.
                    gameScoreRecd = true;

                }
                break;
            }
        }
    }


    // This is the thread for our game.

    class GameView extends SurfaceView implements Runnable {

        Thread gameThread = null;         // Our game thread

        // Our game thread will be influenced by the Activity life cycle.
        volatile boolean playing;

        // These are variables used to measure and manage fps
        long fps = 30;
        private long timeThisFrame;       // Time of this frame in milliseconds

        // Need variables to govern the challenges
        int numChalls = 5;             // The number of challenges
        int nextChall;                 // The next challenge that the user needs to complete
        int challNum;
        ChallengeInfo[] challengeInfo;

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

        // Get the cubes to look the same as the cube selected
        Bitmap cubeSelected;

        // Buttons
        int buttonChallW;
        int buttonChallH;
        int buttonOKH;
        int buttonOKW;
        Rect[] buttonChall;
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

            // Set up sharedPref and nextChall from it.
            sharedPref = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
            // 1-based number of the first unfinished challenge. Lower numbers are done, higher
            // ones are locked. The default 1 unlocks only the first, and numChalls+1 means all are
            // done.
            nextChall = sharedPref.getInt("nextChall",1);

            // Get the cube selected from the activity that launched this one, so that
            // it can be passed on to the game.
            Intent intent = getIntent();
            // Passed on unchanged to MainGameActivity. getParcelableExtra returns null if the
            // launcher did not supply it.
            cubeSelected = intent.getParcelableExtra("cubeSelected");

            // Set up buttons
            buttonChall = new Rect[numChalls];
            // The width is split into numChalls buttons, numChalls-1 quarter-button gaps and 0.75
            // of a button on each side. With 5 challenges that is 7.5 widths, so screenX 1080
            // gives square buttons of 144.
            buttonChallW = Math.round(gameArea.width()/(numChalls+(0.25f*(numChalls-1))+1.5f));
            buttonChallH = buttonChallW;
            for (int k=0; k<numChalls; k++){
                // Button k is centred (1.25k+1.25) widths from the left. With width 144, k=0 is
                // centred at 180 and k=4 at 900, leaving 108 px at each side.
                buttonChall[k] = new Rect(Math.round(((k*1.25f)+1.25f)*buttonChallW-(buttonChallW/2)), Math.round(0.5f*screenY-(buttonChallH/2)),
                        Math.round(((k*1.25f)+1.25f)*buttonChallW+(buttonChallW/2)), Math.round(0.5f*screenY+(buttonChallH/2)));
            }
            // Same OK button geometry as the leaderboard screen.
            buttonOKH = Math.round(0.1f*screenY);
            buttonOKW = Math.round(4*buttonOKH);
            buttonOK = new Rect(Math.round((screenX/2)-(buttonOKW/2)), Math.round((0.9f*screenY)-(buttonOKH/2)),
                    Math.round((screenX/2)+(buttonOKW/2)), Math.round((0.9f*screenY)+(buttonOKH/2)));

            // Set up challengeInfo array
            challengeInfo = new ChallengeInfo[numChalls];
            // Challenge 1:  Score 750 without getting more than 10 cubes on the screen.
            challengeInfo[0] = new ChallengeInfo(750,10,0);
            // Challenge 2:  Score 1200 without getting more than 15 cubes on the screen.  Cubes move SLOW.
            challengeInfo[1] = new ChallengeInfo(1200,15,CUBE_SPEED_SLOW);
            // Challenge 3:  Score 1000 without getting more than 10 cubes on the screen.  Cubes move MED.
            challengeInfo[2] = new ChallengeInfo(1000,10,CUBE_SPEED_MED);
            // Challenge 4:  Score 750 without getting more than 5 cubes on the screen.
            challengeInfo[3] = new ChallengeInfo(750,5,0);
            // Challenge 5:  Score 900 without getting more than 15 cubes on the screen.  Cubes move FAST.
            challengeInfo[4] = new ChallengeInfo(900,15,CUBE_SPEED_FAST);

        }

        // We must implement the run method which is what will be called when our
        // thread is started.  The code in this method is executed in a loop.
        @Override
        public void run() {
            Log.i(TAG,"Entered run loop");
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                update();
                draw();
                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                // A frame shorter than 1 ms would divide by zero, so fps keeps its old value.
                if (timeThisFrame >= 1) {
                    fps = 1000 / timeThisFrame;
                }

                // If a new score has been received, check whether it is enough to have completed a challenge
                if (gameScoreRecd){
                    Log.i(TAG,"New score received - checking whether to update sharedPref data");
                    gameScoreRecd = false;

                    // Only a pass of the current challenge (challNum == nextChall) advances
                    // progress. Replaying a completed challenge changes nothing even with a
                    // winning score.
                    if ((gameScore >= challengeInfo[challNum-1].getTargetScore()) && (challNum == nextChall)){
                        // nextChall equal to numChalls means the last challenge has just been
                        // beaten.
                        if (nextChall < numChalls) {
                            // This thread has no Looper, and a Toast needs one, so the message is
                            // posted to the main thread.
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(getContext(), "Congratulations! Next Challenge Unlocked!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            Handler h = new Handler(Looper.getMainLooper());
                            h.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(getContext(), "Congratulations! All Challenges Completed!", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                        // After the last challenge this becomes numChalls+1, which makes draw()
                        // tick every button.
                        nextChall++;
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putInt("nextChall", nextChall);
                        // commit writes synchronously here on the drawing thread, not on the UI
                        // thread.
                        editor.commit();
                    }
                }
            }
        }

        // Everything that needs to be updated goes in here
        // Movement, etc.
        public void update(){
            // Not currently used, because this menu doesn't do anything over time.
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

                // Draw the menu title etc...
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setColor(Color.argb(255, 255, 255, 0));

                int textSize = Math.round(0.15f*gameArea.height());
                int textBottomY = Math.round(0.2f*screenY);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                canvas.drawText("Challenges", screenX/2, textBottomY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setFakeBoldText(false);

                // Draw buttons
                for (int k = 0; k< numChalls; k++){
                    // Just draw the standard button for challenges that are unlocked and uncompleted
                    paint.setColor(Color.argb(255,150,80,200));
                    canvas.drawRect(buttonChall[k], paint);
                    Utils.drawHorizontalText(canvas, buttonChall[k], Integer.toString(k+1), 0,0,true);
                    // To indicate that a challenge is already completed, draw a tick
                    if (k+1 < nextChall){
                        paint.setColor(Color.GREEN);
                        paint.setStrokeWidth(0.05f*buttonChallW);
                        // Moves the short stroke of the tick right by half the stroke width
                        // relative to the long stroke.
                        int tickXOffset = Math.round(0.05f*buttonChallW)/2;
                        float tickHPpn = 0.25f;
                        // The tick sits on the bottom-right corner and reaches past the button
                        // edge. A 144 px button gives tickH 36.
                        int tickH = Math.round(tickHPpn*buttonChall[k].height());
                        canvas.drawLine(buttonChall[k].right-(tickH/2), buttonChall[k].bottom,
                                buttonChall[k].right+(tickH/2), buttonChall[k].bottom-tickH, paint);
                        canvas.drawLine(buttonChall[k].right-tickH+tickXOffset, buttonChall[k].bottom-(tickH/2),
                                buttonChall[k].right-(tickH/2)+tickXOffset, buttonChall[k].bottom, paint);
                    }
                    // To indicate that a challenge is locked, draw a cross over the button
                    if (k+1 > nextChall){
                        paint.setColor(Color.BLACK);
                        // The cross stroke is twice as thick as the tick stroke.
                        paint.setStrokeWidth(0.1f*buttonChallW);
                        canvas.drawLine(buttonChall[k].left, buttonChall[k].top, buttonChall[k].right, buttonChall[k].bottom, paint);
                        canvas.drawLine(buttonChall[k].left, buttonChall[k].bottom, buttonChall[k].right, buttonChall[k].top, paint);
                    }
                }
                paint.setColor(Color.argb(255, 0, 0, 255));
                canvas.drawRect(buttonOK, paint);
                Utils.drawHorizontalText(canvas, buttonOK, "OK", 0,0,true);


                // Unlock the canvas and reveal the graphics to the player
                ourHolder.unlockCanvasAndPost(canvas);
            }
        }

        // This method stops the thread (the game)
        // ChallengesActivity life cycle
        public void pause() {
            playing = false;
            try {
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }
        }

        // This method starts the thread (the game)
        public void resume() {
            playing = true;
            gameThread = new Thread(this);
            gameThread.start();
        }

        // This method handles each screen touch (or release)
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {

            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    Log.i(TAG,"Screen touch detected");

                    // Has player touched a button?
                    int touchPosX = Math.round(motionEvent.getX());
                    int touchPosY = Math.round(motionEvent.getY());
                    // The challenge buttons do not overlap, so at most one matches a touch.
                    for (int k=0; k<numChalls; k++){
                        if (buttonChall[k].contains(touchPosX, touchPosY)){
                            Log.i(TAG,"Screen touch detected on challenge #" + Integer.toString(k+1));
                            // Completed and current challenges can be opened. Only those beyond
                            // nextChall are refused.
                            if (k+1 <= nextChall) {
                                final ChallengeInfo challInfo = challengeInfo[k];
                                // Stored before the dialog so run() judges the returned score
                                // against this challenge.
                                challNum = k+1;
                                String cubeSpeedStr = "Zero";
                                if (challInfo.getCubeSpeed() == CUBE_SPEED_SLOW){
                                    cubeSpeedStr = "Slow";
                                } else if (challInfo.getCubeSpeed() == CUBE_SPEED_MED){
                                    cubeSpeedStr = "Medium";
                                } else if (challInfo.getCubeSpeed() == CUBE_SPEED_FAST){
                                    cubeSpeedStr = "Fast";
                                }
                                // onTouchEvent runs on the UI thread, so the dialog can be shown
                                // directly.
                                AlertDialog.Builder alert = new AlertDialog.Builder(getContext());
                                alert.setTitle("Challenge "+Integer.toString(challNum));
                                alert.setMessage("Score "+ challInfo.getTargetScore() + " without getting more than " + challInfo.getMaxCubes() + " cubes on the screen.  Cube speed = " + cubeSpeedStr + ".");
                                alert.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        Intent intent = new Intent(getApplicationContext(), MainGameActivity.class);
                                        intent.putExtra("targetScore", challInfo.getTargetScore());
                                        intent.putExtra("maxCubes", challInfo.getMaxCubes());
                                        // cubeSpeed is sent as a float extra. targetScore,
                                        // maxCubes and challNum are sent as ints.
                                        intent.putExtra("cubeSpeed", challInfo.getCubeSpeed());
                                        intent.putExtra("challNum", challNum);
                                        intent.putExtra("cubeSelected", cubeSelected);
                                        // The score comes back through onActivityResult under
                                        // GET_MAIN_REQUEST_CODE.
                                        ChallengesActivity.this.startActivityForResult(intent, GET_MAIN_REQUEST_CODE);
                                    }
                                });
                                alert.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Canceled.
                                    }
                                });
                                alert.show();
                            } else {
                                Toast toast =
                                        Toast.makeText(getContext(),
                                                "Challenge Locked", Toast.LENGTH_SHORT);

                                toast.show();
                            }

                        }
                    }
                    if (buttonOK.contains(touchPosX, touchPosY)){
                        finish();
                    }

                    break;

            } // End switch
            return true; // return true to keep receiving the events that follow ACTION_DOWN
        } // End onTouchEvent()
    } // End Gameview
}
