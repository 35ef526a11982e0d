/*
 * Checks Cube.update, whose second argument acts as a frame rate, so each call moves a cube by its
 * velocity divided by that rate. The first test checks wrapping at the edges of the game area, and
 * the second checks the distance covered over many frames.
 */
package com.daldetro.cubes_free;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CubeTest {

    @Test
    public void aCubeLeavingTheGameAreaComesBackAtTheOppositeEdge() {
        Rect area = new Rect(0, 100, 400, 300);
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Cube cube = new Cube(new Point(395, 105), new PointF(300, -300), 0, 0, image, new ImageInfo(image));
        // At 30 per second a velocity of (300, −300) moves (10, −10): x reaches 405, past the
        // right edge at 400, and wraps to 5. y reaches 95, above the top at 100, and wraps to 295.
        cube.update(area, 30);
        assertEquals(new Point(5, 295), cube.getPos());
        Cube back = new Cube(new Point(5, 295), new PointF(-300, 300), 0, 0, image, new ImageInfo(image));
        back.update(area, 30);
        // The reverse move wraps back across both edges to the starting point.
        assertEquals(new Point(395, 105), back.getPos());
    }

    @Test
    public void aSlowCubeMovesItsSpeedEverySecond() {
        Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Cube cube = new Cube(new Point(100, 150), new PointF(20, -100), 0, 0, image, new ImageInfo(image));
        // Sixty updates at 60 add up to exactly one second of velocity, giving (120, 50).
        for (int frame = 0; frame < 60; frame++) {
            cube.update(new Rect(0, 0, 400, 300), 60);
        }
        assertEquals(new Point(120, 50), cube.getPos());
    }
}
