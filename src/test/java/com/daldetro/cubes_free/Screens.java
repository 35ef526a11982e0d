package com.daldetro.cubes_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: wait for a screen's drawing thread, read what it posted, and tap it. */
final class Screens {

    static void waitFor(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ShadowDisplaySurfaceView.DisplayHolder display(SurfaceView view) {
        return (ShadowDisplaySurfaceView.DisplayHolder) view.getHolder();
    }

    /** The text of the latest frame, once the drawing thread has posted one that holds text. */
    static List<String> drawnText(SurfaceView view, String text) {
        waitFor("\"" + text + "\" on screen", () -> display(view).postedText.contains(text));
        return display(view).postedText;
    }

    /**
     * Hands a result back to a screen as Android does, paused, then resumes it and waits until
     * its drawing thread has taken the result up.
     */
    static void returnResult(ActivityController<? extends Activity> controller, Intent request, Intent result,
                             BooleanSupplier pending) {
        controller.pause();
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, result);
        controller.resume();
        waitFor("the result to be taken up", () -> !pending.getAsBoolean());
        controller.pause(); // joins the drawing thread, so it has finished with the result
        shadowOf(Looper.getMainLooper()).idle();
        controller.resume();
    }

    static void tap(Activity activity, float x, float y) {
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
        activity.dispatchTouchEvent(down);
        down.recycle();
    }

    static void tapCentre(Activity activity, android.graphics.Rect rect) {
        tap(activity, rect.exactCenterX(), rect.exactCenterY());
    }
}
