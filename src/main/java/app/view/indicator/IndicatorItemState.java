/*
 * Mutable per-item animation state: position, offset, scale and animator, with previous values
 * kept.
 */
package app.view.indicator;

import android.animation.ValueAnimator;

public class IndicatorItemState {
    int position, lastPosition;
    float offset, lastOffset;
    float scale = 1.0f;
    public ValueAnimator animator;

    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative bound.
     */
    public float minScale = Float.MIN_VALUE;
    public float minAlpha = Float.MIN_VALUE;
}
