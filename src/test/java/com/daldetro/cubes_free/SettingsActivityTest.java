/*
 * Drives Settings as Home opens it. openSettings taps the cog and builds Settings from the
 * requested intent, editName types into the name dialog, and handBack returns the finished
 * screen's result to Home. The first test checks that a picked cube and an edited name reach Home,
 * its Play intent and the leaderboard. The second test checks the locked-cube toast and that
 * cancelling the dialog changes nothing.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.HomeScreenActivityTest.returnScore;
import static com.daldetro.cubes_free.HomeScreenActivityTest.tapPlay;
import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.returnResult;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static com.daldetro.cubes_free.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The same preferences file that Home reads, so stored scores and names are shared between the
     * screens.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences(HomeScreenActivity.SHARED_PREF_KEY, Context.MODE_PRIVATE);

    /** Taps the Home cog and starts the Settings screen it asks for. */
    private static ActivityController<SettingsActivity> openSettings(HomeScreenActivity home) {
        waitFor("the menu", () -> home.gameView.buttonSettings != null);
        tapCentre(home, home.gameView.buttonSettings);
        // Building Settings from Home's own request makes settings.getIntent() match the request
        // handBack later returns against.
        Intent request = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, request).setup();
        // Waits for a frame with "EDIT NAME" so the button and cube rectangles have been set.
        drawnText(controller.get().gameView, "EDIT NAME");
        return controller;
    }

    private static AlertDialog editName(SettingsActivity settings, String name) {
        tapCentre(settings, settings.gameView.buttonEditName);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        return dialog;
    }

    /** Hands the finished Settings screen's result back to Home, which asked for it with the screen's intent. */
    private static void handBack(ActivityController<HomeScreenActivity> home, SettingsActivity settings) {
        waitFor("Settings to finish", settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        // Home has no pending flag for this result, so returnResult waits for nothing but still
        // pauses and resumes Home around it.
        returnResult(home, settings.getIntent(), shadowOf(settings).getResultIntent(), () -> false);
    }

    @Test
    public void chosenCubeAndEditedNameReachHome() {
        // A best score of 250 meets the 200 needed for the cube at index 1.
        prefs.edit().putInt("score1", 250).putString("name1", "Old").commit();
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        SettingsActivity settings = openSettings(home.get()).get();
        Bitmap red = settings.gameView.cubeArray[1];
        tapCentre(settings, settings.gameView.cubeRectArray[1]);
        handBack(home, settings);
        // Home must hold the very bitmap object that was tapped in Settings.
        assertSame(red, home.get().cubeSelected);
        assertSame(red, tapPlay(home.get()).getParcelableExtra("cubeSelected"));

        settings = openSettings(home.get()).get();
        editName(settings, "Zed").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        handBack(home, settings);
        drawnText(home.get().gameView, "Player: Zed");
        assertEquals("Zed", prefs.getString("playerName", ""));
        // 300 beats the stored 250, so it goes first on the leaderboard under the edited name.
        returnScore(home, tapPlay(home.get()), 300);
        assertEquals("Zed", prefs.getString("name1", ""));
        home.pause();
    }

    @Test
    public void lockedCubeToastsItsScoreAndCancelKeepsTheName() {
        ActivityController<HomeScreenActivity> home = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        ActivityController<SettingsActivity> controller = openSettings(home.get());
        SettingsActivity settings = controller.get();
        // With no stored scores the cube at index 1 is still locked, so tapping it toasts the
        // required score.
        tapCentre(settings, settings.gameView.cubeRectArray[1]);
        assertEquals("Get score of 200 to unlock this cube", ShadowToast.getTextOfLatestToast());

        editName(settings, "Nobody").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        drawnText(settings.gameView, "Player name: <Anne Other>");
        assertFalse(settings.isFinishing());
        // Cancelling leaves the default name and keeps Settings open, with no result ever set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        controller.pause();
        home.pause();
    }
}
