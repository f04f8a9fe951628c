/*
 * A RelativeLayout that parks two image handles just outside its left and right edges and lets a
 * ViewDragHelper pull one in when a drag starts at that edge. tryCaptureView refuses every
 * ordinary capture, so a handle moves only when onEdgeDragStarted asks the listener and the
 * listener agrees. While dragging, the handle is held between its hidden spot and fully shown. The
 * listener hears when it is fully in and whether it was released there; the handle then settles
 * back to its origin, with computeScroll driving the animation.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.customview.widget.ViewDragHelper;

import org.dalvolor.b2.R;

public class GestureLayout extends RelativeLayout {
   public ViewDragHelper dragHelper;
   public int lastTouchX = 0;
   public ImageView leftView;
   public Point leftOrigin = new Point();
   public int leftDrawable = R.drawable.sharp_left_button;
   public GestureLayout(Context context, AttributeSet attrs) {
      super(context, attrs, 0);
      // Sensitivity 1 (1.0f) is the helper's default touch slop.
      dragHelper = ViewDragHelper.create(this,1,new DragCallback());
      // 1 and 2 are ViewDragHelper.EDGE_LEFT and EDGE_RIGHT, so drags from the top and bottom
      // edges are not tracked.
      dragHelper.setEdgeTrackingEnabled(1 | 2);
   }

   @Override
   public void computeScroll() {
      // Requests another frame for as long as the settle animation started in onViewReleased is
      // still running.
      if (dragHelper.continueSettling(true)) {
         invalidate();
      }
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      // The handles are added after the inflated children, so they draw on top; each is centred
      // vertically.
      if (leftView == null) {
         leftView = new ImageView(getContext());
         LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                    LayoutParams.WRAP_CONTENT);
         leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
         addView(leftView, leftParams);
         leftView.setBackgroundResource(leftDrawable);
      }
      if (rightView == null) {
         rightView = new ImageView(getContext());
         LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                                     LayoutParams.WRAP_CONTENT);
         rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
         addView(rightView, rightParams);
         rightView.setBackgroundResource(rightDrawable);
      }
   }
   public ImageView rightView;
   public int rightDrawable = R.drawable.sharp_right_button;
   public Point rightOrigin = new Point();
   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      return (dragHelper.shouldInterceptTouchEvent(ev));
   }

   @Override
   public void onLayout(boolean changed, int l, int t, int r,
                        int b) {
      // Each layout moves the handles just outside the bounds. With a handle width of 40 and a
      // layout width of 1080, the left handle spans -40..0 and the right spans 1080..1120. These
      // spots become the settle targets.
      super.onLayout(changed, l, t, r, b);

      // Set left view
      leftView.layout(
         -1 * leftView.getWidth(),
         leftView.getTop(),
         0,
         leftView.getBottom());
      leftOrigin.x = leftView.getLeft();
      leftOrigin.y = leftView.getTop();

      // Set right view
      rightView.layout(
         getWidth(),
         rightView.getTop(),
         getWidth() + rightView.getWidth(),
         rightView.getBottom());
      rightOrigin.x = rightView.getLeft();
      rightOrigin.y = rightView.getTop();
   }
   @Override
   public boolean onTouchEvent(MotionEvent e) {
      // Save current x value of drag
      lastTouchX = (int) e.getX();
      int y = (int)e.getY();
      dragHelper.processTouchEvent(e);
      // Always true, so this view keeps receiving the rest of the gesture after the down event.
      return true;
   }
   public class DragCallback extends ViewDragHelper.Callback {
      @Override
      public boolean tryCaptureView(View view, int i) {
         return false;
      }
      @Override
      public int clampViewPositionHorizontal(View child,
                                             int left,
                                             int dx) {
         int min = 0;
         int max = 0;
         if (child == leftView) {
            // With width 40, a finger past x = 120 moving left holds the handle still, so it
            // retracts only near its own edge.
            if ((lastTouchX > 3 * child.getWidth()) && dx < 0) {
               return child.getLeft();
            }
            min = -1 * child.getWidth();
            max = 0;
         } else if (child == rightView) {
            if ((lastTouchX < getWidth() - (3 * child.getWidth())) && dx > 0) {
               return child.getLeft();
            }
            min = getWidth() - child.getWidth();
            max = getWidth();
         }
         // Clamps the left handle to -width..0 and the right handle to
         // parentWidth-width..parentWidth; with width 40, a requested left of 25 becomes 0.
         return Math.min(Math.max(left, min), max);
      }
      @Override
      public int clampViewPositionVertical(View child,
                                           int top,
                                           int dy) {
         // Handles move only horizontally; their top stays at the recorded origin.
         if (child == leftView) {
            return leftOrigin.y;
         } else if (child == rightView) {
            return rightOrigin.y;
         }
         return 0;
      }

      @Override
      public void onEdgeDragStarted(int edgeFlags,
                                    int pointerId) {
         ImageView capture = null;
         if (listener != null) {
            // Exact comparison, so a flag value holding both edges captures nothing.
            if (edgeFlags == 1) {
               capture = leftView;
            } else if (edgeFlags == 2) {
               capture = rightView;
            }
            if (capture != null && listener.shouldCapture(edgeFlags,
                                                          capture)) {
               dragHelper.captureChildView(capture, pointerId);
            }
         }
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
         if (listener != null) {
            // Fires on every movement callback while the handle sits fully revealed, so the
            // listener may hear it more than once.
            if (changedView == leftView && leftView.getLeft() == 0) {
               listener.onEdgeReached(1, leftView);
            } else if (changedView == rightView && rightView.getRight() == getWidth()) {
               listener.onEdgeReached(2, rightView);
            }
         }
      }
      @Override
      public void onViewReleased(View releasedChild, float xvel, float yvel) {
         if (listener != null) {
            if (releasedChild == leftView) {
               // The listener is told only if the handle is fully revealed when released; in both
               // cases it then animates back to its hidden origin.
               if (leftView.getLeft() == 0) {
                  listener.onEdgeReleased(1, leftView);
               }
               dragHelper.settleCapturedViewAt(leftOrigin.x, leftOrigin.y);
               invalidate();
            } else if (releasedChild == rightView) {
               if (rightView.getRight() == getWidth()) {
                  listener.onEdgeReleased(2, rightView);
               }
               dragHelper.settleCapturedViewAt(rightOrigin.x, rightOrigin.y);
               invalidate();
            }
         }
      }
   }
   public GestureListener listener;

   public interface GestureListener {
      /** Called whenever a given edge of the gesture layout is reached. **/
      public void onEdgeReached(int edge, ImageView view);
      /** Called when released from a given edge of the gesture layout. **/
      public void onEdgeReleased(int edge, ImageView view);
      /** Called when a drag from the given edge has been started. Return true to capture. **/
      public boolean shouldCapture(int edge, ImageView view);
   }

   public void setGestureListener(GestureListener listener) {
      this.listener = listener;
   }
}
