/*
 * Draws one dot per page and animates the dots from pager callbacks. mScales holds a weight from 0
 * to 1 for each dot. onPageScrolled sets the weights of the page being left and the next page from
 * the scroll offset, and onPageSelected snaps back to one full-size dot. onDraw turns each weight
 * into a radius and a colour. setCircleCount must be called first, because the count starts at 0
 * and nothing is drawn while it is 0.
 */
package com.quavator.passenger.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

/**
 * 圆点页码指示器：每页一个圆点排成一行居中，当前页的圆点放大并使用选中颜色；
 * 滑动时相邻两个圆点的大小和颜色随偏移量渐变。通过 MagicIndicator.setNavigator 使用，
 * ViewPagerHelper 把 ViewPager 的翻页回调转给这里。
 */
public class ScaleCircleNavigator extends View implements IPagerNavigator {

    private int mMinRadius;
    private int mMaxRadius;
    private int mCircleSpacing;
    private int mNormalCircleColor = Color.LTGRAY;
    private int mSelectedCircleColor = Color.GRAY;
    private int mCircleCount;
    private int mCurrentIndex;

    /**
     * 每个圆点当前的缩放比例：0 为普通大小，1 为选中大小。
     */
    private float[] mScales = new float[0];

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ScaleCircleNavigator(Context context) {
        super(context);
        // The radii and spacing are fixed in dp here; only the colours have setters.
        mMinRadius = UIUtil.dip2px(context, 3);
        mMaxRadius = UIUtil.dip2px(context, 4);
        mCircleSpacing = UIUtil.dip2px(context, 8);
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void setCircleCount(int count) {
        mCircleCount = count;
        // The selected index is clamped to the new count. For example, index 5 with 3 dots becomes
        // 2, and 0 dots keeps it at 0, so resetScales never indexes past the array.
        if (mCurrentIndex >= count) {
            mCurrentIndex = count > 0 ? count - 1 : 0;
        }
        resetScales();
    }

    public void setNormalCircleColor(int normalCircleColor) {
        mNormalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        mSelectedCircleColor = selectedCircleColor;
        invalidate();
    }

    private void resetScales() {
        // A fresh array replaces the old one, so every scroll weight is dropped and only the
        // current dot is full size.
        mScales = new float[mCircleCount];
        if (mCircleCount > 0) {
            mScales[mCurrentIndex] = 1f;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width reserves the largest diameter for each dot: 3 dots of radius 8px with 16px spacing
        // need 3*16 + 2*16 = 80 pixels, plus padding.
        int width = mCircleCount <= 0 ? 0
                : mCircleCount * mMaxRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
        width += getPaddingLeft() + getPaddingRight();
        int height = mMaxRadius * 2 + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCircleCount <= 0) {
            return;
        }
        // The row is centred in the space the indicator gives this view.
        int rowWidth = mCircleCount * mMaxRadius * 2 + (mCircleCount - 1) * mCircleSpacing;
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // x starts at the centre of the first dot. Each dot gets a slot of the largest diameter,
        // so dots keep their place as their radius changes.
        float x = getPaddingLeft() + (contentWidth - rowWidth) / 2f + mMaxRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < mCircleCount; i++) {
            float scale = mScales[i];
            float radius = mMinRadius + (mMaxRadius - mMinRadius) * scale;
            mPaint.setColor(blendColor(mNormalCircleColor, mSelectedCircleColor, scale));
            canvas.drawCircle(x, y, radius, mPaint);
            x += mMaxRadius * 2 + mCircleSpacing;
        }
    }

    /**
     * Mixes each ARGB channel linearly; fraction 0 gives from, 1 gives to.
     */
    private static int blendColor(int from, int to, float fraction) {
        // Halfway between the default colours, red is 204 + (136 - 204) * 0.5 = 170, and the other
        // channels are mixed the same way.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * fraction);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * fraction);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * fraction);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * fraction);
        return Color.argb(a, r, g, b);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mCircleCount <= 0) {
            return;
        }
        // Page position shrinks while page position + 1 grows; all others stay small.
        for (int i = 0; i < mCircleCount; i++) {
            // All weights are cleared first, so dots from an earlier scroll position do not stay
            // partly enlarged.
            mScales[i] = 0f;
        }
        // The position is clamped so it cannot index outside mScales; the dot for the last page
        // has no neighbour to grow.
        int current = Math.min(Math.max(position, 0), mCircleCount - 1);
        // Position 1 with offset 0.25 gives dot 1 a weight of 0.75 and dot 2 a weight of 0.25.
        mScales[current] = 1f - positionOffset;
        if (current + 1 < mCircleCount) {
            mScales[current + 1] = positionOffset;
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        if (mCircleCount <= 0) {
            return;
        }
        // mCurrentIndex changes only here and in setCircleCount; scrolling alone moves the weights
        // but not the index.
        mCurrentIndex = Math.min(Math.max(position, 0), mCircleCount - 1);
        resetScales();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAttachToMagicIndicator() {
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        resetScales();
        // requestLayout is needed because a new count changes the measured width.
        requestLayout();
        invalidate();
    }
}
