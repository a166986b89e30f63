package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the last captured waveform of the playing audio as a line across the view.
 */
public class VisualizerView extends View {

    private byte[] waveform;
    private float[] points;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private static final int LINE_WIDTH = 2;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.parseColor("#324d6d"));
        paint.setStrokeWidth(LINE_WIDTH);
    }

    public void updateWaveform(byte[] bytes) {
        waveform = bytes;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until the first capture arrives.
        if (waveform == null) {
            return;
        }
        // The array is reused and grows only for a longer capture, so a draw does not allocate
        // each frame. A larger array still works, because drawLines gets an explicit count.
        if (points == null || points.length < (waveform.length - 1) * 4) {
            points = new float[(waveform.length - 1) * 4];
        }
        float centerY = getHeight() / 2f;
        // N samples give N-1 segments of four floats each (x0, y0, x1, y1). For example, 1024
        // samples give 4092 floats.
        float stepX = getWidth() / (float) (waveform.length - 1);
        for (int i = 0; i < waveform.length - 1; i++) {
            // Samples are unsigned 8-bit with silence at 128; adding 128 as a byte centres them on
            // 0, e.g. 128 becomes 0 and 255 becomes 127, which maps to the top edge.
            points[i * 4] = i * stepX;
            points[i * 4 + 1] = centerY - ((byte) (waveform[i] + 128)) * centerY / 128;
            points[i * 4 + 2] = (i + 1) * stepX;
            points[i * 4 + 3] = centerY - ((byte) (waveform[i + 1] + 128)) * centerY / 128;
        }
        canvas.drawLines(points, 0, (waveform.length - 1) * 4, paint);
    }
}
