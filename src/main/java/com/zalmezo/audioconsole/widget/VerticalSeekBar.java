/*
 * Turns CustomSeekBar on its side. It swaps width and height for measuring and sizing, and rotates
 * the canvas before the parent draws. It also maps touches measured from the bottom edge to
 * progress itself.
 */
package com.zalmezo.audioconsole.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A CustomSeekBar drawn and touched bottom to top: the bar's own x axis runs up the screen.
 */
public class VerticalSeekBar extends CustomSeekBar {

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The parent sizes a horizontal bar, so it gets the height as its length.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // super measured with swapped specs, so its result is swapped back to make the view tall.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.rotate(-90);
        // With the rotation, a point the parent draws at (x, y) lands at (y, height − x), so x = 0
        // is the bottom edge.
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        refresh();
    }

    /**
     * Lays the bar and its thumb out again, after a change of progress or thumb.
     */
    public void refresh() {
        // Passes the current width and height, which onSizeChanged swaps for the parent, so the
        // thumb is placed for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !getSeekable()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float fromBottom = Math.max(0, Math.min(getHeight(), getHeight() - event.getY()));
                // With height 200 and a touch at y = 50, fromBottom is 150; with min 0 and max 15,
                // progress is round(15 × 150 / 200) = 11. Touches above or below the bar clamp to
                // max or min.
                setProgress(getMin() + Math.round((getMax() - getMin()) * fromBottom / getHeight()));
                break;
        }
        return true;
    }
}
