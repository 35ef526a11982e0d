package com.daldetro.cubes_free;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Helpers shared by the screens: bitmap loading, button labels and distances.
 */
public class Utils {

    /**
     * Decodes a drawable, sub-sampled by the largest power of two that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        int inSampleSize = 1;
        while (options.outWidth / (2 * inSampleSize) >= reqWidth && options.outHeight / (2 * inSampleSize) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Draws a button label centred in rect and moved by the offsets, in white with a black
     * outline so it reads on any button colour. Its size fits half the rect's height and 90% of
     * its width. bold draws the label in bold.
     */
    public static void drawHorizontalText(Canvas canvas, Rect rect, String text, int xOffset, int yOffset, boolean bold) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(bold);
        paint.setTextSize(0.5f * rect.height());
        float textWidth = paint.measureText(text);
        if (textWidth > 0.9f * rect.width()) {
            paint.setTextSize(paint.getTextSize() * 0.9f * rect.width() / textWidth);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = rect.exactCenterX() + xOffset;
        float y = rect.exactCenterY() - (metrics.ascent + metrics.descent) / 2 + yOffset;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(paint.getTextSize() / 8);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
    }

    // The distance in pixels between two points
    public static double dist(Point p, Point q) {
        return Math.hypot(p.x - q.x, p.y - q.y);
    }
}
