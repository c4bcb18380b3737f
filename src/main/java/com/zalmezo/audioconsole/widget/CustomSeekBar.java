/*
 * A SeekBar that can be locked against touch, so that while seekable is false its progress changes
 * only from code.
 */
package com.zalmezo.audioconsole.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar {

    private boolean seekable = true;

    public CustomSeekBar(Context context) {
        super(context);
    }

    public CustomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSeekable(boolean canSeek) {
        this.seekable = canSeek;
    }

    public boolean getSeekable() {
        return this.seekable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, the event is consumed so neither the bar nor its parent acts on it. The
        // view is then redrawn, and its size handling is rerun with the current dimensions.
        if (seekable) {
            return super.onTouchEvent(event);
        } else {
            this.invalidate();
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            return true;
        }
    }
}
