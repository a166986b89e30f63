/*
 * Draws one vertical line per recorded amplitude, left to right in arrival order, each centred on
 * the view's horizontal midline. Values are pushed with addAmplitude, and once the lines span the
 * view width the oldest value is dropped, so only the latest samples are shown.
 */
package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view meant to represent an amplitude visualization
 */
public class AmplitudeVisualizerView extends View {

    private List<Float> values;
    private int viewWidth;
    private int viewHeight;

    private Paint paint = new Paint();

    private static final int LINE_WIDTH = 1;
    private static final int LINE_HEIGHT = 75;

    public AmplitudeVisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.parseColor("#324d6d"));
        paint.setStrokeWidth(LINE_WIDTH);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        // A size change replaces the list and discards earlier amplitudes. onSizeChanged must run
        // before addAmplitude or clearAmplitudes, because it creates the list.
        values = new ArrayList<>(viewWidth / LINE_WIDTH);
    }

    public void clearAmplitudes() {
        values.clear();
    }

    public void addAmplitude(float maxAmplitude) {
        values.add(maxAmplitude);

        // drop the oldest value once the lines fill the view width
        if(values.size()*LINE_WIDTH >= viewWidth) {
            // For a width of 300, adding the 300th value removes the first one, so the list holds
            // at most 299 values after each call.
            values.remove(0);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float x = 0;
        float y = viewHeight/2;

        for(Float amp : values) {
            // For example, an amplitude of 7500 gives a 100 px line, drawn 50 px above and 50 px
            // below the midline; the first line sits at x = 1.
            float line = amp/LINE_HEIGHT;
            x+=LINE_WIDTH;
            canvas.drawLine(x, y+(line/2), x, y-(line/2), paint);
        }
    }
}
