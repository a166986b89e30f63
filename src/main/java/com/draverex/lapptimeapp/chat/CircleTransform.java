/*
 * Picasso transformation that crops the center square of an image. It draws that square at half
 * size over a gray-to-white gradient disc and finishes with a thin black ring.
 */
package com.draverex.lapptimeapp.chat;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleTransform implements Transformation {
    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A 200x100 source gives size 100, x 50 and y 0.
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap squaredBitmap = Bitmap.createBitmap(source, x, y, size, size);
        if (squaredBitmap != source) {
            // Picasso expects a transformation to recycle its input when it returns a new bitmap.
            source.recycle();
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, squaredBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setShader(new LinearGradient(0.0f, 0.0f, size, size, Color.GRAY, Color.WHITE, Shader.TileMode.MIRROR));
        paint.setAntiAlias(true);
        float r = size / 2.0f;
        canvas.drawCircle(r, r, r, paint);
        canvas.save();
        // Halving about the center places a 100-pixel square from 25 to 75 on each axis.
        canvas.scale(0.5f, 0.5f, r, r);
        canvas.drawBitmap(squaredBitmap, 0.0f, 0.0f, paint);
        canvas.restore();
        paint.setShader(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2.0f);
        paint.setColor(Color.BLACK);
        // Shrinking the radius by the stroke width keeps the ring inside the bitmap's edge.
        canvas.drawCircle(r, r, r - 2.0f, paint);
        squaredBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
