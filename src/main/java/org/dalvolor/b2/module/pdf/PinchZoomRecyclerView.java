/*
 * Lets a RecyclerView be pinch-zoomed between 1x and 3x and panned while zoomed, by drawing its
 * children through a canvas translate and scale. Each touch goes first to normal RecyclerView
 * handling and then to a ScaleGestureDetector. The detector's listener updates zoom, shifts the
 * offset around the pinch focus and recomputes pan limits from the measured size. One-finger moves
 * add to the offset within those limits, and every draw reads these shared fields.
 */
package org.dalvolor.b2.module.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.recyclerview.widget.RecyclerView;

public final class PinchZoomRecyclerView extends RecyclerView {
   /**
    * Pointer whose movement drives panning; -1 means none is tracked.
    */
   public int activePointerId = -1;
   public float lastTouchX;
   public float lastTouchY;
   /**
    * Lowest pan offsets, set in onScale as size minus size times zoom; offsets stay within [min,
    * 0], so the scaled content's far edge never passes the view's edge.
    */
   public float minTranslateX;
   public float minTranslateY;
   public ScaleGestureDetector scaleDetector;
   public float translateX;
   public float translateY;
   public float viewHeight;
   public float viewWidth;
   public float zoom = 1.0F;

   public PinchZoomRecyclerView(Context context, AttributeSet attrs) {
      super(context, attrs);
      // In the layout editor preview no detector is created.
      if (!this.isInEditMode()) {
         this.scaleDetector = new ScaleGestureDetector(this.getContext(), new PinchZoomRecyclerView.ScaleListener());
      }

   }

   @Override
   public void dispatchDraw(Canvas canvas) {
      canvas.save();
      // At 1x there is nothing to pan, so any leftover offset is dropped.
      if (this.zoom == 1.0F) {
         this.translateX = 0.0F;
         this.translateY = 0.0F;
      }

      // Translating before scaling keeps the offset in screen pixels while zoom applies around the
      // top-left corner.
      canvas.translate(this.translateX, this.translateY);
      canvas.scale(this.zoom, this.zoom);
      super.dispatchDraw(canvas);
      canvas.restore();
      this.invalidate();
   }

   @Override
   public void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      canvas.save();
      canvas.translate(this.translateX, this.translateY);
      canvas.scale(this.zoom, this.zoom);
      canvas.restore();
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent ev) {
      boolean intercepted;
      try {
         // An IllegalArgumentException from the base check means the event is not intercepted,
         // rather than crashing.
         intercepted = super.onInterceptTouchEvent(ev);
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
         intercepted = false;
      }

      return intercepted;
   }

   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Sizes are read from the specs here because onScale needs them to bound panning.
      this.viewWidth = (float)MeasureSpec.getSize(widthMeasureSpec);
      this.viewHeight = (float)MeasureSpec.getSize(heightMeasureSpec);
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
      // The base call keeps normal scrolling working, the detector sees the same event, and
      // returning true keeps the gesture coming here.
      super.onTouchEvent(ev);
      int action = ev.getAction();
      ScaleGestureDetector detector = this.scaleDetector;
      detector.onTouchEvent(ev);
      switch (action & 255) {
         case 0:
            float downX = ev.getX();
            float downY = ev.getY();
            this.lastTouchX = downX;
            this.lastTouchY = downY;
            this.activePointerId = ev.getPointerId(0);
            break;
         case 1:
         case 3:
            this.activePointerId = -1;
            break;
         case 2:
            // pointer index is stored in the second byte of the action
            int pointerIndex = (action & 0xff00) >> 8;
            float x = ev.getX(pointerIndex);
            float y = ev.getY(pointerIndex);
            // Example: width 1000 at zoom 2 gives minTranslateX -1000, so translateX -950 moved by
            // -80 becomes -1030 and is clamped to -1000; -30 moved by +80 becomes 50 and is
            // clamped to 0.
            float dx = x - this.lastTouchX;
            float dy = y - this.lastTouchY;
            this.translateX += dx;
            this.translateY += dy;
            if (this.translateX > 0.0F) {
               this.translateX = 0.0F;
            } else if (this.translateX < this.minTranslateX) {
               this.translateX = this.minTranslateX;
            }

            if (this.translateY > 0.0F) {
               this.translateY = 0.0F;
            } else if (this.translateY < this.minTranslateY) {
               this.translateY = this.minTranslateY;
            }

            this.lastTouchX = x;
            this.lastTouchY = y;
            this.invalidate();
            break;
         // ACTION_POINTER_UP: if the tracked finger lifted, tracking switches to the other of the
         // first two pointers so the next move does not jump.
         case 6:
            pointerIndex = (action & 0xff00) >> 8;
            if (ev.getPointerId(pointerIndex) == this.activePointerId) {
               // the active pointer went up, continue with the other one
               if (pointerIndex == 0) {
                  pointerIndex = 1;
               } else {
                  pointerIndex = 0;
               }

               this.lastTouchX = ev.getX(pointerIndex);
               this.lastTouchY = ev.getY(pointerIndex);
               this.activePointerId = ev.getPointerId(pointerIndex);
            }
            break;
         default:
            break;
      }

      return true;
   }

   public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
         // The factor multiplies the current zoom, and the result is clamped to [1, 3]: 2.5 times
         // 1.5 is 3.75, stored as 3, and 1.2 times 0.5 is 0.6, stored as 1.
         float newZoom = PinchZoomRecyclerView.this.zoom * detector.getScaleFactor();
         if (newZoom > 3.0F) {
            newZoom = 3.0F;
         }

         if (!(1.0F < newZoom)) {
            newZoom = 1.0F;
         }

         PinchZoomRecyclerView.this.zoom = newZoom;
         // Below the cap, the offset shifts so the point under the pinch focus stays put: with
         // translateX 0, focusX 100 and factor 1.2, offsetX is 100, shiftX is 20 and translateX
         // becomes -20. At the cap the offset is left unchanged.
         if (PinchZoomRecyclerView.this.zoom < 3.0F) {
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            float offsetX = focusX - PinchZoomRecyclerView.this.translateX;
            float offsetY = focusY - PinchZoomRecyclerView.this.translateY;
            float shiftX = detector.getScaleFactor() * offsetX - offsetX;
            float shiftY = detector.getScaleFactor() * offsetY - offsetY;
            PinchZoomRecyclerView target = PinchZoomRecyclerView.this;
            target.translateX = target.translateX - shiftX;
            target = PinchZoomRecyclerView.this;
            target.translateY = target.translateY - shiftY;
         }

         PinchZoomRecyclerView view = PinchZoomRecyclerView.this;
         float width = view.viewWidth;
         float currentZoom = PinchZoomRecyclerView.this.zoom;
         view.minTranslateX = width - width * currentZoom;
         view = PinchZoomRecyclerView.this;
         float height = view.viewHeight;
         view.minTranslateY = height - currentZoom * height;
         PinchZoomRecyclerView.this.invalidate();
         return true;
      }
   }
}
