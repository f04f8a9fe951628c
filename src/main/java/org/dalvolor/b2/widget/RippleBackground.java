/*
 * Builds two groups of expanding, fading filled circles centered in this layout. For each group
 * the constructor creates one child RippleView per index and gives it a scale-X, a scale-Y and an
 * alpha animator whose start delay grows with the index. It collects each group's animators into
 * one AnimatorSet. The primary set runs forward with an accelerate-decelerate curve. The secondary
 * set uses ReverseInterpolator, so its circles play from large and faded back to small and opaque.
 * RippleView draws with the paint and stroke width held by the outer class, and in the layout
 * editor none of this is set up.
 */
package org.dalvolor.b2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import org.dalvolor.b2.R;

public final class RippleBackground extends RelativeLayout {
    /**
     * Ripple children of each group in index order, filled only by the constructor.
     */
    public final ArrayList<RippleView> primaryViews = new ArrayList();
    public final ArrayList<RippleView> secondaryViews = new ArrayList();
    public int rippleColor;
    public float strokeWidth;
    public float maxRadius;
    public int primaryDuration;
    public int primaryCount;
    public float primaryScale;
    public int secondaryDuration;
    public int secondaryCount;
    public float secondaryScale;
    public int primaryDelay;
    public int secondaryDelay;
    public Paint paint;
    public RelativeLayout.LayoutParams layoutParams;
    public AnimatorSet primarySet;
    public AnimatorSet secondarySet;
    public ArrayList<Animator> primaryAnimators;
    public ArrayList<Animator> secondaryAnimators;

    public RippleBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.rippleColor = Color.parseColor("#80F3BA");
            this.strokeWidth = getResources().getDimension(R.dimen.rippleStrokeWidth);
            this.maxRadius = getResources().getDimension(R.dimen.rippleRadius);
            // Durations are in milliseconds; the duration given to each AnimatorSet below is
            // applied to every animator it plays.
            this.primaryDuration = 2200;
            this.primaryCount = 4;
            this.primaryScale = 5.0F;
            this.secondaryDuration = 2200;
            this.secondaryCount = 3;
            this.secondaryScale = 5.25F;
            // Per-index start offsets in ms. The secondary group is spaced 183 ms wider, so with
            // 550 its four ripples start at 0, 733, 1466 and 2199 ms.
            this.primaryDelay = 550;
            this.secondaryDelay = this.primaryDelay + 183;

            this.paint = new Paint();
            this.paint.setAntiAlias(true);
            // The dimension read above is overwritten with zero, so the diameter below and the
            // radius in RippleView.onDraw depend on maxRadius alone.
            this.strokeWidth = 0.0F;
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setColor(this.rippleColor);
            // Diameter in pixels, truncated to an int: for example, maxRadius 60.5 gives (60.5 +
            // 0) * 2 = 121.
            int rippleDiameter = (int)((double)(this.maxRadius + this.strokeWidth) * 2.0D);

            this.layoutParams = new RelativeLayout.LayoutParams(rippleDiameter, rippleDiameter);
            // Rule 13 with value -1 is RelativeLayout.CENTER_IN_PARENT set to TRUE, so every
            // ripple is centered; all ripples share this one params object.
            this.layoutParams.addRule(13, -1);
            this.primarySet = new AnimatorSet();
            this.primarySet.setDuration((long)this.primaryDuration);
            this.primarySet.setInterpolator(new AccelerateDecelerateInterpolator());
            this.secondarySet = new AnimatorSet();
            this.secondarySet.setDuration((long)this.secondaryDuration);
            this.secondarySet.setInterpolator(new RippleBackground.ReverseInterpolator());
            this.primaryAnimators = new ArrayList();
            this.secondaryAnimators = new ArrayList();

            int index;
            // one ripple more than the count: indices run from 0 to the count inclusive
            if (0 <= this.primaryCount) {
                // With primaryCount 4 the body runs for index 0 through 4, giving five ripples
                // whose animations start at 0, 550, 1100, 1650 and 2200 ms.
                index = 0;
                do {
                    RippleBackground.RippleView rippleView = new RippleBackground.RippleView(this.getContext());
                    this.addView((View)rippleView, this.layoutParams);
                    this.primaryViews.add(rippleView);
                    // Scales from the view's own size up to primaryScale times it; since
                    // RippleView fills its bounds with a circle, the circle grows by that factor.
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", new float[]{1.0F, this.primaryScale});
                    // One repeat with mode 1 (ValueAnimator.RESTART) plays each animation twice,
                    // jumping back to the start value between runs.
                    scaleXAnimator.setRepeatCount(1);
                    scaleXAnimator.setRepeatMode(1);
                    scaleXAnimator.setStartDelay((long)(index * this.primaryDelay));
                    ArrayList<Animator> animators = this.primaryAnimators;
                    animators.add(scaleXAnimator);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", new float[]{1.0F, this.primaryScale});
                    scaleYAnimator.setRepeatCount(1);
                    scaleYAnimator.setRepeatMode(1);
                    scaleYAnimator.setStartDelay((long)(index * this.primaryDelay));
                    ArrayList<Animator> animatorsY = this.primaryAnimators;
                    animatorsY.add(scaleYAnimator);
                    // Alpha drops from opaque to invisible over the same span as the scaling, so
                    // each ripple fades out as it expands.
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", new float[]{1.0F, 0.0F});
                    alphaAnimator.setRepeatCount(1);
                    alphaAnimator.setRepeatMode(1);
                    alphaAnimator.setStartDelay((long)(index * this.primaryDelay));
                    ArrayList<Animator> animatorsAlpha = this.primaryAnimators;
                    animatorsAlpha.add(alphaAnimator);
                } while(index++ != this.primaryCount);
            }

            if (0 <= this.secondaryCount) {
                // With secondaryCount 3 this builds four ripples, indices 0 through 3, scaled
                // slightly further than the primary ones.
                index = 0;
                do {
                    RippleBackground.RippleView rippleView = new RippleBackground.RippleView(this.getContext());
                    this.addView(rippleView, layoutParams);
                    this.secondaryViews.add(rippleView);
                    ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleX", new float[]{1.0F, this.secondaryScale});
                    scaleXAnimator.setRepeatCount(1);
                    scaleXAnimator.setRepeatMode(1);
                    scaleXAnimator.setStartDelay((long)(index * this.secondaryDelay));
                    ArrayList<Animator> animatorsX = this.secondaryAnimators;
                    animatorsX.add(scaleXAnimator);
                    ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(rippleView, "ScaleY", new float[]{1.0F, this.secondaryScale});
                    scaleYAnimator.setRepeatCount(1);
                    scaleYAnimator.setRepeatMode(1);
                    scaleYAnimator.setStartDelay((long)(index * this.secondaryDelay));
                    ArrayList<Animator> animatorsY = this.secondaryAnimators;
                    animatorsY.add(scaleYAnimator);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rippleView, "Alpha", new float[]{1.0F, 0.0F});
                    alphaAnimator.setRepeatCount(1);
                    alphaAnimator.setRepeatMode(1);
                    alphaAnimator.setStartDelay((long)(index * this.secondaryDelay));
                    ArrayList<Animator> animatorsAlpha = this.secondaryAnimators;
                    animatorsAlpha.add(alphaAnimator);
                } while(index++ != this.secondaryCount);
            }

            AnimatorSet primaryAnimatorSet = this.primarySet;
            // playTogether starts every animator at the same moment, so only the per-animator
            // start delays stagger the ripples.
            primaryAnimatorSet.playTogether(this.primaryAnimators);
            AnimatorSet secondaryAnimatorSet = this.secondarySet;
            secondaryAnimatorSet.playTogether(this.secondaryAnimators);
        }
    }

    /**
     * Maps the fraction t to |1 - t|, for example 0 to 1, 0.25 to 0.75 and 1 to 0, so an animator
     * driven by it moves from its end value back to its start value.
     */
    public final class ReverseInterpolator implements Interpolator {
        @Override
        public float getInterpolation(float paramFloat) {
            return Math.abs(1.0F - paramFloat);
        }
    }

    /**
     * A single circle child sized by the shared layout params; it starts INVISIBLE.
     */
    public final class RippleView extends View {
        public RippleView(Context context) {
            super(context);
            this.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Math.min returns an int and the division by 2 is done on integers before the float
            // conversion, so a 121-pixel-wide view gives center 60, not 60.5.
            float center = Math.min(this.getWidth(), this.getHeight()) / 2;
            // Subtracting the stroke width keeps the circle inside the bounds; with strokeWidth
            // zero the circle touches the shorter edge.
            float radius = center - RippleBackground.this.strokeWidth;
            canvas.drawCircle(center, center, radius, RippleBackground.this.paint);
        }
    }
}
