/*
 * Builds paired scale-and-fade animations that shrink a view out of sight or grow it into view
 * about a given pivot point.
 */
package com.quavator.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * 缩放动画
 */
public class AnimationFactory {
    /**
     * 获得缩小消失动画
     * @param duration 动画时长
     * @param pivotXValue 缩放中心点x坐标(像素)
     * @param pivotYValue 缩放中心点y坐标(像素)
     */
    public static final Animation getDissAnimation(long duration, float pivotXValue, float pivotYValue) {
        // This ScaleAnimation constructor takes the pivot as absolute pixel coordinates, so the
        // view collapses toward that exact point.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.0f, 1f, 0.0f, pivotXValue, pivotYValue);
        scaleAnimation.setDuration(duration);
        // Alpha only falls to 0.2, not zero; the scale reaching zero is what hides the view.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0F, 0.2F);
        alphaAnimation.setDuration(duration);
        // Passing true shares one interpolator between both children, so scale and fade keep in
        // step over the same duration.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);
        return set;
    }

    /**
     * 获得放大显示动画
     * @param duration 动画时长
     * @param pivotXValue 缩放中心点x坐标(像素)
     * @param pivotYValue 缩放中心点y坐标(像素)
     */
    public static final Animation getShowAnimation(long duration, float pivotXValue, float pivotYValue) {
        // Mirror of getDissAnimation: scale runs 0 to 1 and alpha 0.2 to 1, with the same pivot
        // rules.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1f, 0.0f, 1f, pivotXValue, pivotYValue);
        scaleAnimation.setDuration(duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2F, 1.0F);
        alphaAnimation.setDuration(duration);
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(scaleAnimation);
        set.addAnimation(alphaAnimation);

        return set;
    }
}
