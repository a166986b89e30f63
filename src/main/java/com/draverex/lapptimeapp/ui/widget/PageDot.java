package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;

/**
 * One dot of the pager indicator; the activated dot marks the current page.
 */
public class PageDot extends View {

    /**
     * The size is in dp; the pixel size is computed once, at construction.
     */
    private static final int DOT_SIZE = 8;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotSize;

    public PageDot(Context context) {
        super(context);
        // 8dp across, converted to pixels for the current screen density.
        dotSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_SIZE, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wraps to the dot size, or takes the size the indicator imposes (its full height).
        setMeasuredDimension(resolveSize(dotSize, widthMeasureSpec), resolveSize(dotSize, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // setActivated redraws the view, so the colour follows the current page.
        paint.setColor(isActivated() ? Color.parseColor("#324d6d") : Color.parseColor("#b0b8c2"));
        // The radius stays half the dot size even in a taller view, so the dot keeps its 8dp size
        // and stays centred.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, dotSize / 2f, paint);
    }
}
