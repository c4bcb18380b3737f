/*
 * A text view that keeps a marquee scrolling. It reports itself as focused at all times and passes
 * only focus-gain events to the superclass.
 */
package com.zalmezo.audioconsole.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView  extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    // 设置不回去
    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Loss of view or window focus is not forwarded, so the superclass's focus-loss handling
        // never runs.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }
    // 必须为true才能滚动
    @Override
    public boolean isFocused() {
        return true;
    }
}
