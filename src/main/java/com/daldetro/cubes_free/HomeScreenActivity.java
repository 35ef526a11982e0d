package com.daldetro.cubes_free;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import java.util.Map;

/**
 * Home menu screen. A GameView fills the window and draws the menu on its own thread. Touches open
 * the other activities. A five-entry leaderboard is kept in SharedPreferences as score1..score5
 * and name1..name5, with 1 the highest.
 */
public class HomeScreenActivity extends Activity {

    protected static final String TAG = "HomeScreenActivity";
    /**
     * These request codes tell onActivityResult which activity returned; only Play and Settings
     * are started for a result.
     */
    private static final int GET_MAIN_REQUEST_CODE = 1, GET_SETTINGS_REQUEST_CODE = 2;
    protected final static String SHARED_PREF_KEY = "com.example.cubesdev.cubes.SHARED_PREF_KEY";

    SharedPreferences sharedPref;
    String playerName;
    private final float CUBE_WIDTH = 0.33333333f;
    private final float BUTTON_WIDTH = 0.33333333f;

    // gameView will be the view of the game
    // It will also hold the logic of the game
    // and respond to screen touches as well
    GameView gameView;

    Bitmap cubeSelected;

    /**
     * Written by onActivityResult on the UI thread and read by the game thread in run().
     * gameScoreRecd tells the game thread that a new score is waiting.
     */
    int gameScore = 0;
    boolean gameScoreRecd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Initialize gameView and set it as the view
        gameView = new GameView(this);
        setContentView(gameView);
    }

    // If Activity is resumed or started
    // start the game thread again
    @Override
    protected void onResume() {
        super.onResume();
        gameView.resume();
    }

    // Stop the thread in onPause
    // If Activity is closed or sent to background
    // onPause is called and the code
    // inside it takes action
    @Override
    protected void onPause() {
        super.onPause();
        gameView.pause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "Entered onActivityResult()");
        Log.i(TAG, "requestCode = " + requestCode + ", resultCode = " + resultCode + ", RESULT_OK = " + RESULT_OK + ", RESULT_CANCELED = " + RESULT_CANCELED);

        // Handle a MainGameActivity return intent
        if (requestCode == GET_MAIN_REQUEST_CODE && resultCode == RESULT_OK) {
            Log.i(TAG, "Received score from MainGameActivity");
            // A result without a "score" extra counts as 0, which can never enter the leaderboard
            // because empty slots also read as 0.
            gameScore = data.getIntExtra("score", 0);
            gameScoreRecd = true;
        }
        // Handle a SettingsActivity return intent
        if (requestCode == GET_SETTINGS_REQUEST_CODE && resultCode == RESULT_OK) {

            Log.i(TAG, "Received resultIntent from SettingsActivity");

            // if cubeSelected was changed, receive and update cubeSelected Bitmap
            if (data.hasExtra("cubeSelected")) {
                Log.i(TAG, "Received selected cube from SettingsActivity");
                cubeSelected = data.getParcelableExtra("cubeSelected");
            }
            // If player name was updated, receive and update playerName
            if (data.hasExtra("playerName")) {
                Log.i(TAG, "Received updated player name from SettingsActivity");
                playerName = data.getStringExtra("playerName");
                // Also update the name in the sharedPref
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("playerName", playerName);
                editor.commit();
            }
        }
    }

    /**
     * Menu surface. run() loops on gameThread, drawing each frame and handling any score received
     * from the game.
     */
    class GameView extends SurfaceView implements Runnable {

        // This is our thread
        Thread gameThread = null;

        // We need a SurfaceHolder
        // When we use Paint and Canvas in a thread
        SurfaceHolder ourHolder;

        // A boolean which we will set and unset
        // when the game is running- or not.
        volatile boolean playing;

        // Whether game updates are skipped
        boolean paused = false;

        // A Canvas and a Paint object
        Canvas canvas;
        Paint paint;

        public GameView(Context context) {
            super(context);

            // Initialize ourHolder and paint objects
            ourHolder = getHolder();
            paint = new Paint();

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenX = size.x;
            screenY = size.y;

            // The game area is the whole screen; text sizes scale from its height.
            gameLeftX = 0;
            gameRightX = screenX;
            gameTopY = 0;
            gameBottomY = screenY;

            gameArea = new Rect(gameLeftX, gameTopY, gameRightX, gameBottomY);

            // Load the game bitmap images
            int cubeWReqd = 50, cubeHReqd = 50;
            cubeYellow = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cube_yellow, cubeWReqd, cubeHReqd);
            int iconWReqd = 50, iconHReqd = 50;
            cogSettings = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.cog_settings, iconWReqd, iconHReqd);
            trophyAchieve = Utils.decodeSampledBitmapFromResource(getResources(), R.drawable.trophy, iconWReqd, iconHReqd);

            // Get SharedPreferences and cube Bitmap selected by the player
            cubeSelected = cubeYellow;
            // sharedPref must be set here because run(), pause(), onActivityResult and
            // onTouchEvent all use it.
            sharedPref = getSharedPreferences(SHARED_PREF_KEY, Context.MODE_PRIVATE);
            playerName = sharedPref.getString("playerName", "<Anne Other>");
        }		// Ends GameView(Context)

        @Override
        public void run() {
            // Main loop for updating and drawing to screen
            while (playing) {
                long startFrameTime = System.currentTimeMillis();
                // Update game areas only if game is not paused
                if (!paused) {
                    update();
                }
                draw();
                // A frame faster than 1 ms would divide by zero, so fps keeps its last value. A 20
                // ms frame gives fps = 50.
                timeThisFrame = System.currentTimeMillis() - startFrameTime;
                if (timeThisFrame >= 1)
                    fps = 1000 / timeThisFrame;

                // Has a new score been received from MainGameActivity?
                if (gameScoreRecd) {
                    // Check whether score is good enough to get on leaderboard and update sharedPref data
                    Log.i(TAG, "New score received - checking whether to update sharedPref data");
                    // The flag is cleared first so each received score is handled only once.
                    gameScoreRecd = false;
                    // The score must be strictly greater than fifth place, so a tie does not
                    // displace an existing entry.
                    if (gameScore > sharedPref.getInt("score5", 0)) {
                        // The game thread has no Looper, so the Toast is posted to the main
                        // thread.
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "Congratulations! Your score has made the leaderboard!", Toast.LENGTH_SHORT).show();
                            }
                        });
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // Find the first rank k the score beats, move entries k..4 down one slot
                        // (the old fifth drops off), then write the new entry at k. With
                        // 50,40,30,20,10 and a new 35: k=3, 20 moves to slot 5, 30 to slot 4, and
                        // 35 goes in slot 3.
                        for (int k = 1; k <= 5; k++) {
                            if (gameScore > sharedPref.getInt("score" + Integer.toString(k), 0)) {
                                for (int j = 4; j >= k; j--) {
                                    // Only slots that already hold a name are shifted, so empty
                                    // slots are not copied down.
                                    if (sharedPref.contains("name" + Integer.toString(j))) {
                                        String oldName = sharedPref.getString("name" + Integer.toString(j), "");
                                        int oldScore = sharedPref.getInt("score" + Integer.toString(j), 0);
                                        editor.putInt("score" + Integer.toString(j + 1), oldScore);
                                        editor.putString("name" + Integer.toString(j + 1), oldName);
                                    }
                                }
                                editor.putInt("score" + Integer.toString(k), gameScore);
                                editor.putString("name" + Integer.toString(k), playerName);
                                editor.commit();
                                // Stop after the first insertion so the score is stored once.
                                break;
                            }
                        }
                    }
                    // Display sharedPref data
                    Map<String, ?> sharedPrefMap = sharedPref.getAll();
                    Log.i(TAG, "Displaying all sharedPref data:");
                    for (String key : sharedPrefMap.keySet())
                        Log.i(TAG, key + ": " + sharedPrefMap.get(key));
                }
            }
        }

        private long timeThisFrame;
        long fps = 30;

        public void update() {

        }

        int screenX, screenY, gameLeftX, gameRightX, gameTopY, gameBottomY;		// System and game areas in pixels

        Bitmap cubeYellow, cubeRed, cubeGreen;					// images for player to select
        Bitmap cogSettings, trophyAchieve;

        Rect gameArea, buttonPlay, buttonChall, buttonAchieve, buttonInfo;
        volatile Rect buttonSettings; // set after the other buttons, on the first frame
        Rect trophyRect;
        int buttonW, buttonH;

        SoundPool soundPool;
        int soundTrackID = -1, stStreamID;

        // Draw all game areas - home menu stuff in this case
        public void draw() {

            // Make sure our drawing surface is valid
            if (ourHolder.getSurface().isValid()) {
                // Lock the canvas ready to draw
                canvas = ourHolder.lockCanvas();

                // Set the game area colours
                // Set the background colour to dark blue-violet
                canvas.drawColor(Color.argb(255, 112, 48, 160));
                paint.setColor(Color.argb(255, 255, 255, 255));

                // Draw the title
                paint.setColor(Color.argb(255, 255, 255, 255));
                paint.setColor(Color.argb(255, 255, 255, 0));
                int textSize = Math.round(0.15f * gameArea.height());
                // The title baseline sits at 20% of the screen height. The rest of the menu is
                // centred on the band below it, at (screenY + textBottomY) / 2. For 1080 px,
                // textBottomY = 216 and the centre is 648.
                int textBottomY = Math.round(0.2f * screenY);
                paint.setTextSize(textSize);
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setFakeBoldText(true);
                canvas.drawText("Cubes", screenX / 2, textBottomY, paint);
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setFakeBoldText(false);

                // Draw image of cube selected
                int cubeW = Math.round(CUBE_WIDTH * gameArea.width());
                // Height keeps the bitmap's aspect ratio, using integer division before rounding.
                // A 100x120 cube at cubeW 640 gives cubeH 768.
                int cubeH = Math.round(cubeSelected.getHeight() * cubeW / cubeSelected.getWidth());
                // The cube is centred at a quarter of the screen width, on the menu band's centre
                // line.
                Rect cubeRect = new Rect((int) Math.round((screenX / 4.0) - (cubeW / 2.0)),
                        (int) Math.round(((screenY + textBottomY) / 2.0) - (cubeH / 2.0)),
                        (int) Math.round((screenX / 4.0) + (cubeW / 2.0)),
                        (int) Math.round(((screenY + textBottomY) / 2.0) + (cubeH / 2.0)));
                canvas.drawBitmap(cubeSelected, null, cubeRect, paint);

                // The button is a third of the screen width and a quarter of that high. At 1920 px
                // wide that is 640x160.
                buttonW = Math.round(BUTTON_WIDTH * screenX);
                buttonH = Math.round(0.25f * buttonW);
                // Both offsets derive from screen width; at 1920 px each is 240.
                int buttonXOffset = Math.round(0.125f * screenX);
                int buttonYOffset = Math.round(0.125f * screenX);
                // Buttons are centred at 75% of the width. Play sits one offset above the band
                // centre and Challenges at the centre. Below, three square icon buttons with side
                // buttonH sit at -offset, 0 and +offset.
                buttonPlay = new Rect(Math.round(0.75f * screenX - buttonW / 2f),
                        Math.round(((screenY + textBottomY) / 2f) - buttonYOffset - buttonH / 2f),
                        Math.round(0.75f * screenX + buttonW / 2f),
                        Math.round(((screenY + textBottomY) / 2f) - buttonYOffset + buttonH / 2f));
                buttonChall = new Rect(Math.round(0.75f * screenX - buttonW / 2f),
                        Math.round(((screenY + textBottomY) / 2f) - buttonH / 2f),
                        Math.round(0.75f * screenX + buttonW / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonH / 2f));
                buttonAchieve = new Rect(Math.round(0.75f * screenX - buttonXOffset - buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset - buttonH / 2f),
                        Math.round(0.75f * screenX - buttonXOffset + buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset + buttonH / 2f));
                // The trophy is drawn at 60% of the achievements button, centred inside it.
                trophyRect = new Rect(Math.round(0.75f * screenX - buttonXOffset - (0.6f * buttonH) / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset - (0.6f * buttonH) / 2f),
                        Math.round(0.75f * screenX - buttonXOffset + (0.6f * buttonH) / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset + (0.6f * buttonH) / 2f));
                buttonInfo = new Rect(Math.round(0.75f * screenX - buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset - buttonH / 2f),
                        Math.round(0.75f * screenX + buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset + buttonH / 2f));
                buttonSettings = new Rect(Math.round(0.75f * screenX + buttonXOffset - buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset - buttonH / 2f),
                        Math.round(0.75f * screenX + buttonXOffset + buttonH / 2f),
                        Math.round(((screenY + textBottomY) / 2f) + buttonYOffset + buttonH / 2f));
                // The paint colour only fills the rects; the labels are drawn by
                // Utils.drawHorizontalText, which is not given this paint.
                paint.setColor(Color.RED);
                canvas.drawRect(buttonPlay, paint);
                Utils.drawHorizontalText(canvas, buttonPlay, "PLAY", 0, 0, true);
                paint.setColor(Color.GREEN);
                canvas.drawRect(buttonChall, paint);
                Utils.drawHorizontalText(canvas, buttonChall, "CHALLENGES", 0, 0, true);
                paint.setColor(Color.BLUE);
                canvas.drawRect(buttonAchieve, paint);
                canvas.drawRect(buttonInfo, paint);
                canvas.drawRect(buttonSettings, paint);
                canvas.drawBitmap(trophyAchieve, null, trophyRect, paint);
                Utils.drawHorizontalText(canvas, buttonInfo, "i", 0, 0, true);
                canvas.drawBitmap(cogSettings, null, buttonSettings, paint);

                paint.setColor(Color.WHITE);
                textSize = Math.round(0.05f * gameArea.height());
                int textOffset = Math.round(1.25f * textSize);
                paint.setTextSize(textSize);
                // drawText positions by baseline, so the name is inset by 1.25 text heights from
                // the top and left.
                canvas.drawText("Player: " + playerName, gameLeftX + textOffset, textOffset, paint);

                // Unlock the canvas and reveal graphics for this frame
                ourHolder.unlockCanvasAndPost(canvas);
            }		// Ends if (ourHolder.getSurface().isValid())
        }		// Ends draw()

        // If the Activity is paused/stopped
        // shutdown our thread.
        public void pause() {

            // Clearing playing ends the run() loop, and join waits for the last frame to finish
            // before returning. If the join is interrupted, the thread may still be running.
            playing = false;
            try {
                gameThread.join();
            } catch (InterruptedException e) {
                Log.e("Error:", "joining thread");
            }

            // Update the player name saved to sharedPref
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("playerName", playerName);
            editor.commit();
        }
        // ends pause()

        // If the Activity is resumed or started
        // spawn the thread.
        public void resume() {
            // A finished Thread cannot be restarted, so each resume creates a new one.
            playing = true;
            gameThread = new Thread(this);
            gameThread.start();
        }
        // Ends resume()

        // Detect screen touches on the menu buttons
        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // ACTION_MASK strips the pointer index; only the first finger down is acted on.
            switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
                // Player has touched the screen
                case MotionEvent.ACTION_DOWN:
                    if (buttonSettings == null) { // nothing has been drawn yet
                        break;
                    }
                    int touchPosX = Math.round(motionEvent.getX());
                    int touchPosY = Math.round(motionEvent.getY());

                    if (buttonPlay.contains(touchPosX, touchPosY)) {
                        Intent intent = new Intent(getApplicationContext(), MainGameActivity.class);
                        intent.putExtra("cubeSelected", cubeSelected);
                        HomeScreenActivity.this.startActivityForResult(intent, GET_MAIN_REQUEST_CODE);
                    }
                    if (buttonChall.contains(touchPosX, touchPosY)) {
                        Intent intent = new Intent(getApplicationContext(), ChallengesActivity.class);
                        intent.putExtra("cubeSelected", cubeSelected);
                        startActivity(intent);
                    }
                    if (buttonAchieve.contains(touchPosX, touchPosY)) {
                        Intent intent = new Intent(getApplicationContext(), AchievementsActivity.class);
                        startActivity(intent);
                    }
                    if (buttonInfo.contains(touchPosX, touchPosY)) {
                        Intent intent = new Intent(getApplicationContext(), InfoActivity.class);
                        startActivity(intent);
                    }
                    if (buttonSettings.contains(touchPosX, touchPosY)) {
                        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                        intent.putExtra("cubeSelected", cubeSelected);
                        intent.putExtra("playerName", playerName);
                        // Settings is given the current top score, or 0 if the leaderboard is
                        // empty.
                        intent.putExtra("highestScore", sharedPref.getInt("score1", 0));
                        HomeScreenActivity.this.startActivityForResult(intent, GET_SETTINGS_REQUEST_CODE);
                    }

                    break;
            }
            // Every event is consumed so that the rest of each gesture keeps arriving here.
            return true;
        }

    }   // Ends GameView

}	// Ends HomeScreenActivity
