package com.daldetro.cubes_free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's display surface. Robolectric's SurfaceView holder has no Surface
 * and no Canvas, so each screen's drawing thread would die on its first frame. This holder's
 * Surface is valid and its Canvas draws over a display-sized Bitmap; the text of each posted
 * frame is kept for the tests, and posting waits one refresh (16 ms), as a display does.
 */
@Implements(SurfaceView.class)
public class ShadowDisplaySurfaceView extends ShadowSurfaceView {

    @RealObject SurfaceView realView;
    private DisplayHolder holder;

    @Implementation
    @Override
    protected synchronized SurfaceHolder getHolder() {
        if (holder == null) {
            DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
            holder = new DisplayHolder(metrics.widthPixels, metrics.heightPixels);
        }
        return holder;
    }

    public static class DisplayHolder extends FakeSurfaceHolder {
        private final Canvas canvas;
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        volatile List<String> postedText = new ArrayList<>();
        volatile int postedFrames;

        DisplayHolder(int width, int height) {
            canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Canvas lockCanvas() {
            ((ShadowLegacyCanvas) Shadow.extract(canvas)).resetCanvasHistory();
            return canvas;
        }

        @Override
        public void unlockCanvasAndPost(Canvas posted) {
            ShadowLegacyCanvas shadow = Shadow.extract(posted);
            List<String> text = new ArrayList<>();
            for (int i = 0; i < shadow.getTextHistoryCount(); i++) {
                text.add(shadow.getDrawnTextEvent(i).text);
            }
            postedText = text;
            postedFrames++;
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
