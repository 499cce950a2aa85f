/*
 * Draws a check mark whose look comes entirely from mProgress, which runs from 0 to 1, while
 * mChecked holds the logical state. setChecked runs a ValueAnimator from the current progress to
 * the target and redraws on each step; off screen, it jumps straight to the end value. onDraw
 * keeps the ring until the progress is full, grows the filled circle from the centre, and extends
 * the tick along two strokes. Detaching cancels any running animation and snaps to the end look.
 */
package com.quavator.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.quavator.passenger.R;

/**
 * A round check mark. Unchecked it is a grey ring; checked, a filled accent-coloured circle with a
 * white tick. Changes of the checked state are animated when the view is on screen.
 */
public class SmoothCheckView extends View {
    /**
     * Animation length in milliseconds.
     */
    private static final long DURATION = 200;

    private boolean mChecked;
    /**
     * 0 = unchecked look, 1 = checked look.
     */
    private float mProgress;
    private ValueAnimator mAnimator;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTickPath = new Path();

    public SmoothCheckView(Context context) {
        this(context, null);
    }

    public SmoothCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Stroke widths are in dp scaled to pixels; 1.5dp is 4.5px at density 3.
        mRingPaint.setStrokeWidth(1.5f * density);
        mRingPaint.setColor(0xffcccccc);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(2f * density);
        mTickPaint.setStrokeCap(Paint.Cap.ROUND);
        mTickPaint.setStrokeJoin(Paint.Join.ROUND);
        mTickPaint.setColor(0xffffffff);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same state again does nothing, so a running animation is not restarted.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        float target = checked ? 1f : 0f;
        // The new animation starts from the current mProgress, so reversing part-way continues
        // from the look on screen.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // A view that is not attached or not yet laid out jumps to the end look without animating.
        if (!isAttachedToWindow() || getWidth() == 0) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 20dp when the layout leaves the size open.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        // resolveSize keeps an exact size from the layout and caps this size to an at-most limit.
        // At density 3, 20dp gives 60.5, stored as 60px.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the ring stays inside the bounds. A 60px view with a
        // 4.5px stroke gives a radius of 25.5.
        float radius = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        // Nothing is drawn in a view too small to hold the ring.
        if (radius <= 0) {
            return;
        }
        // The ring is hidden only once the progress reaches 1.
        if (mProgress < 1f) {
            canvas.drawCircle(cx, cy, radius, mRingPaint);
        }
        if (mProgress > 0f) {
            canvas.drawCircle(cx, cy, radius * mProgress, mFillPaint);
            // The tick is drawn from its left end; its length grows with the progress.
            mTickPath.reset();
            // The tick's three points are fractions of the radius: left end, bottom corner, right
            // end.
            float x1 = cx - radius * 0.45f, y1 = cy;
            float x2 = cx - radius * 0.1f, y2 = cy + radius * 0.35f;
            float x3 = cx + radius * 0.45f, y3 = cy - radius * 0.3f;
            mTickPath.moveTo(x1, y1);
            // The first half of the progress draws the first stroke. At 0.25, t is 0.5 and the
            // line reaches halfway to the corner.
            if (mProgress < 0.5f) {
                float t = mProgress / 0.5f;
                mTickPath.lineTo(x1 + (x2 - x1) * t, y1 + (y2 - y1) * t);
            } else {
                // The second half draws the full first stroke plus part of the second. At 0.75,
                // the second stroke is half drawn.
                float t = (mProgress - 0.5f) / 0.5f;
                mTickPath.lineTo(x2, y2);
                mTickPath.lineTo(x2 + (x3 - x2) * t, y2 + (y3 - y2) * t);
            }
            canvas.drawPath(mTickPath, mTickPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // The cancelled animator sends no further updates, so the progress is set to the end
            // value of the current state.
            mProgress = mChecked ? 1f : 0f;
        }
        super.onDetachedFromWindow();
    }
}
