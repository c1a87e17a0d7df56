/*
 * An upright SeekBar made by swapping axes. Measuring and size changes reach SeekBar with width
 * and height exchanged, and drawing is rotated to match. Touch Y is turned into progress here
 * instead of in SeekBar's own touch handling, which is never called. Each step of a touch goes to
 * the listener set through this class's overload, not to SeekBar's listener.
 */
package com.mitalin.activity.base;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar drawn upright, with 0 at the bottom. Touches report through its own listener.
 */
public class VerticalSeekBar extends SeekBar {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onStopTrackingTouch(VerticalSeekBar seekBar);
    }

    /**
     * Null until set; every callback checks it first, so touches still move the bar when no
     * listener is set.
     */
    private OnSeekBarChangeListener mListener;

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // SeekBar receives the height as its width, so it lays its track out along the tall side.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // After the super call has measured with swapped specs, the measured result is swapped
        // back so the view takes a tall box.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Rotating by -90 degrees turns the horizontal track upright with its start at the bottom,
        // and the translation by -height moves the rotated drawing back into view.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            // Y grows downward, so it is inverted: with max 100 and height 200, y 50 gives 100 -
            // 25 = 75.
            int progress = getMax() - (int) (getMax() * event.getY() / getHeight());
            // Drags past either end are clamped, so y -10 gives 105, which is kept at 100.
            progress = Math.max(0, Math.min(getMax(), progress));
            setProgress(progress);
            // Re-places the thumb for the swapped width and height.
            onSizeChanged(getWidth(), getHeight(), 0, 0);
            if (mListener != null) {
                mListener.onProgressChanged(this, progress, true);
            }
        }
        if (action == MotionEvent.ACTION_UP && mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
        return true;
    }
}
