/*
 * Lets the user drag the first child view sideways and springs it back when released, reporting a
 * swipe to a listener if it was let go more than a quarter of its width from rest. Touch events
 * flow through ViewDragHelper: onInterceptTouchEvent decides when to take over the gesture,
 * onTouchEvent feeds it, the callback clamps and tracks movement, and computeScroll drives the
 * settle animation. The callback writes swipedRight, pastEdgeThreshold and hapticArmed during a
 * drag, and onViewReleased reads them and re-arms the vibration.
 */
package org.dalvolor.b2.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

public class VDHLayout extends FrameLayout {
    public final ViewDragHelper dragHelper;
    public OnChangedListener listener;
    public View contentView;
    public boolean gestureEnabled = true;
    public boolean swipedRight = false;
    public boolean pastEdgeThreshold = false; // "true" when user swiped past threshold
    public boolean hapticArmed = true;

    public VDHLayout(Context context, AttributeSet set) {
        super(context, set);

        final float sensitivity = 1.0f;
        // Sensitivity 1.0 keeps the helper's touch slop at the platform default; the callback
        // below locks movement to the horizontal axis.
        this.dragHelper = ViewDragHelper.create(this, sensitivity, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the first child found in onFinishInflate can be captured.
                return child == contentView;
            }

            @Override
            public int clampViewPositionVertical(View child, int left, int dx) {
                return 0;
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Direction comes from the latest step's dx, not the total offset. With width 400,
                // dragging right to left 120 passes (120 > 100), while a leftward step at left -90
                // does not (-90 is not below -100).
                swipedRight = dx > 0;
                if (swipedRight) {
                    pastEdgeThreshold = (left > (child.getWidth() / 4));
                } else {
                    pastEdgeThreshold = (left < (-child.getWidth() / 4));
                }

                // Cleared here and re-armed only on release, so each drag vibrates at most once
                // even if it crosses the threshold again.
                if (hapticArmed && pastEdgeThreshold) {
                    VDHLayout.this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                    hapticArmed = false;
                }

                return left;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return 0;
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A positive horizontal range with a zero vertical one lets the helper's slop
                // check start drags only on horizontal movement.
                return child.getMeasuredWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                if (child == contentView) {
                    // The view always returns to the origin; postInvalidateOnAnimation leads to
                    // computeScroll, which keeps the slide running.
                    dragHelper.smoothSlideViewTo(contentView, 0, 0);
                    postInvalidateOnAnimation();
                    hapticArmed = true;
                    if (pastEdgeThreshold) {
                        // The listener must be set before any release past the threshold.
                        listener.onSwiped(swipedRight);
                    }
                }
            }
        });
        // ViewDragHelper.create already takes ViewConfiguration's scaled maximum fling velocity as its maximum velocity.
    }

    @Override
    public void computeScroll() {
        // continueSettling stays true while the slide is still moving, so a new frame is requested
        // until the view reaches rest.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        this.contentView = getChildAt(0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        // During a move, ancestors are asked not to steal the gesture; the request is lifted again
        // on UP or CANCEL.
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        // Ending the gesture resets the helper so the next drag starts fresh, and returning false
        // leaves the UP for the children.
        if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!gestureEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    public void setEnableGesture(boolean enable) {
        gestureEnabled = enable;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public interface OnChangedListener {
        void onSwiped(boolean swipedRight);
    }
}
