package com.daldetro.cubes_free;

import static com.daldetro.cubes_free.Screens.drawnText;
import static com.daldetro.cubes_free.Screens.tapCentre;
import static com.daldetro.cubes_free.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenActivityTest {

    @Test
    public void homeDrawsTheMenuAndPlayStartsTheGameWithTheSelectedCube() {
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity home = controller.get();
        List<String> text = drawnText(home.gameView, "PLAY");
        assertTrue(text.containsAll(List.of("Cubes", "CHALLENGES", "i", "Player: <Anne Other>")));

        tapCentre(home, home.gameView.buttonPlay);
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(MainGameActivity.class.getName(), started.intent.getComponent().getClassName());
        assertTrue(started.intent.hasExtra("cubeSelected"));
        controller.pause();
    }
}
