/*
 * Taps the info button on Home and checks that it starts InfoActivity. It then launches that
 * activity with the started intent, waits for a frame titled "How to Play" that holds every rule
 * line, and taps OK to finish it.
 */
package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    @Test
    public void infoButtonOpensHowToPlayAndOkCloses() {
        ActivityController<HomeScreenActivity> homeController = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = homeController.get();
        drawnText(home.gameView, "i");
        tapCentre(home, home.gameView.buttonInfo);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), started.getComponent().getClassName());
        // Home is paused so its drawing thread stops before the second screen is built.
        homeController.pause();

        ActivityController<InfoActivity> controller = Robolectric.buildActivity(InfoActivity.class, started).setup();
        InfoActivity info = controller.get();
        List<String> text = drawnText(info.gameView, "How to Play");
        // Each rule is posted as its own text item, so the whole array must appear among them.
        assertTrue(text.containsAll(List.of(InfoActivity.INFO_LINES)));
        tapCentre(info, info.gameView.buttonOK);
        assertTrue(info.isFinishing());
        controller.pause();
    }
}
