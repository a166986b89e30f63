package com.draverex.lapptimeapp.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one item of a list at a time between a previous and a next arrow. A tap on the left or
 * right third of the view, or a swipe, steps to the previous or next item; stepping wraps around
 * at both ends.
 */
public class HorizontalPicker extends View {

    private static final int TEXT_SIZE = 18;
    private static final String ARROW_PREVIOUS = "\u2039";
    private static final String ARROW_NEXT = "\u203a";

    private List<String> items = new ArrayList<>();
    /**
     * The index into items. step() keeps it within 0..size-1, and setItems requires a valid index.
     */
    private int position;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * A move of up to this many pixels between down and up counts as a tap, not a swipe.
     */
    private int touchSlop;
    private float downX;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setColor(Color.parseColor("#324d6d"));
        paint.setTextAlign(Paint.Align.CENTER);
        // 18sp, converted to pixels for the current screen density and font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE, getResources().getDisplayMetrics()));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The list is kept, not copied; selectedIndex must lie within it.
     */
    public void setItems(List<String> items, int selectedIndex) {
        this.items = items;
        position = selectedIndex;
        invalidate();
    }

    /**
     * The index of the shown item in the list given to setItems.
     */
    public int getRealPosition() {
        return position;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // One line of text plus the padding high; the width is what the layout gives.
        Paint.FontMetrics fm = paint.getFontMetrics();
        // ceil makes sure a fractional text height is never cut off by truncation.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + getPaddingTop() + getPaddingBottom();
        // getDefaultSize takes the spec size for both AT_MOST and EXACTLY, so wrap_content fills
        // the available width.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing to show until setItems has run.
        if (items.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The baseline that centres one line of text between the top and bottom padding.
        float baseline = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom() - (fm.descent - fm.ascent)) / 2
                - fm.ascent;
        // The next arrow's width stands for both arrows. Each arrow is centred one arrow width in
        // from its padded edge, which leaves half a width of margin.
        float arrowWidth = paint.measureText(ARROW_NEXT);
        canvas.drawText(ARROW_PREVIOUS, getPaddingLeft() + arrowWidth, baseline, paint);
        // The item is centred on the full view width, not on the padded area.
        canvas.drawText(items.get(position), getWidth() / 2f, baseline, paint);
        canvas.drawText(ARROW_NEXT, getWidth() - getPaddingRight() - arrowWidth, baseline, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what makes the view receive the matching up event.
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                // A tap in the middle third changes nothing.
                if (Math.abs(dx) > touchSlop) {
                    // A swipe to the left brings the next item, as a pager does.
                    step(dx < 0 ? 1 : -1);
                } else if (event.getX() < getWidth() / 3f) {
                    step(-1);
                } else if (event.getX() > getWidth() * 2 / 3f) {
                    step(1);
                }
                return true;
        }
        // Move, cancel and other actions go to the default handling, so a cancelled gesture never
        // steps.
        return super.onTouchEvent(event);
    }

    private void step(int delta) {
        if (items.isEmpty()) {
            return;
        }
        // Wraps around, e.g. with 3 items a step back from 0 lands on 2 and a step on from 2 on 0.
        position = (position + delta + items.size()) % items.size();
        invalidate();
    }
}
