// Stand-in for TouchImageView (com.ortiz.touch.TouchImageView), which no registry serves:
// an ImageView that zooms with a pinch (1x to 4x) and keeps normal clicks.
package com.ortiz.touch;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The library's view also drags, flings and zooms on double tap, with a settable maximum; this one
 * only pinch-zooms between 1x and 4x, without panning.
 */
public class TouchImageView extends ImageView {
    private final ScaleGestureDetector scaleDetector;
    private ScaleType fitType;
    private float scale = 1f;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float next = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                Matrix matrix = new Matrix(getImageMatrix());
                matrix.postScale(next / scale, next / scale, detector.getFocusX(), detector.getFocusY());
                scale = next;
                if (scale == 1f && fitType != null) {
                    setScaleType(fitType);
                    fitType = null;
                } else if (scale > 1f) {
                    if (fitType == null) {
                        fitType = getScaleType();
                        setScaleType(ScaleType.MATRIX);
                    }
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return scaleDetector.isInProgress() || super.onTouchEvent(event);
    }
}
