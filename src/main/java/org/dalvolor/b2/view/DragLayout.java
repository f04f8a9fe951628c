/*
 * Custom RelativeLayout holding a drag handle and a list panel, shown in one of three layout
 * states (0, 1 or 2) kept in state. After inflation the handle, frame and RecyclerView are found
 * by id. onMeasure records the frame's measured height, and onLayout lets RelativeLayout place the
 * children first and then overwrites the three views' bounds for the current state. A press on the
 * handle goes to a ViewDragHelper driven by DragLayoutCallback, and computeScroll keeps its settle
 * animation running. The state survives recreation inside a Bundle.
 */
package org.dalvolor.b2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.DragLayoutCallback;

import kotlin.jvm.internal.Intrinsics;

public final class DragLayout extends RelativeLayout {
   /**
    * Measured height of frameList from the last onMeasure; only state 2 uses it, to place the
    * handle.
    */
   public int frameHeight;
   public View dragView;
   public FrameLayout frameList;
   public RecyclerView machinePartList;
   /**
    * Starts at 1; any value other than 0, 1 or 2 makes updateLayoutForState change nothing.
    */
   public int state;
   public ViewDragHelper dragHelper;
   public int spareOffset;
   public final ViewDragHelper.Callback dragCallback;

   public DragLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.state = 1;
      this.dragCallback = new DragLayoutCallback(this);
      this.dragHelper = ViewDragHelper.create(this, this.dragCallback);
   }

   // Lays out the drag handle, the list frame and the list for state 0, 1 or 2.
   public final void updateLayoutForState(int state) {
      // Every case pins the handle and the frame to the right edge, from width minus handle width
      // to width, and each access throws if onFinishInflate did not find the child.
      switch(state) {
      // Collapsed: the handle sits in the bottom-right corner and the frame gets zero height at
      // the bottom edge. With height 1000 and handle height 100, the handle spans 900 to 1000 and
      // the frame 1000 to 1000.
      case 0:
         View target = this.dragView;
         Intrinsics.checkNotNull(target);
         int width = this.getWidth();
         View measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         int left = width - measured.getWidth();
         int height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         target.layout(left, height - measured.getHeight(), this.getWidth(), this.getHeight());
         FrameLayout frame = this.frameList;
         Intrinsics.checkNotNull(frame);
         width = this.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         frame.layout(width - measured.getWidth(), this.getHeight(), this.getWidth(), this.getHeight());
         break;
      // Half open: the handle is centred vertically and the frame runs from just under it to the
      // bottom. With height 1000 and handle height 100, the handle spans 450 to 550 and the frame
      // 548 to 1000, overlapping the handle by 2 px.
      case 1:
         target = this.dragView;
         Intrinsics.checkNotNull(target);
         width = this.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         left = width - measured.getWidth();
         height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         int top = (height - measured.getHeight()) / 2;
         width = this.getWidth();
         height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         target.layout(left, top, width, (measured.getHeight() + height) / 2);
         frame = this.frameList;
         Intrinsics.checkNotNull(frame);
         width = this.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         left = width - measured.getWidth();
         height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         frame.layout(left, (measured.getHeight() + height) / 2 - 2, this.getWidth(), this.getHeight());
         // The list fills the frame's new size, which is read back after the frame.layout call
         // above.
         ViewGroup list = this.machinePartList;
         Intrinsics.checkNotNull(list);
         FrameLayout listFrame = this.frameList;
         Intrinsics.checkNotNull(listFrame);
         width = listFrame.getWidth();
         listFrame = this.frameList;
         Intrinsics.checkNotNull(listFrame);
         list.layout(0, 0, width, listFrame.getHeight());
         list = this.machinePartList;
         Intrinsics.checkNotNull(list);
         // Only the params height changes here, to (height minus handle height) / 2, which is 450
         // in the example; the bounds set just above stay as they are until a later layout.
         ViewGroup.LayoutParams params = list.getLayoutParams();
         height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         params.height = (height - measured.getHeight()) / 2;
         break;
      // Open: the handle's bottom sits frameHeight above the bottom edge, and the frame starts 2
      // px above the handle height. With height 1000, handle height 100 and frameHeight 900, the
      // handle spans 0 to 100 and the frame 98 to 1000.
      case 2:
         target = this.dragView;
         Intrinsics.checkNotNull(target);
         width = this.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         left = width - measured.getWidth();
         height = this.getHeight() - this.frameHeight;
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         target.layout(left, height - measured.getHeight(), this.getWidth(), this.getHeight() - this.frameHeight);
         frame = this.frameList;
         Intrinsics.checkNotNull(frame);
         width = this.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         left = width - measured.getWidth();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         frame.layout(left, measured.getHeight() - 2, this.getWidth(), this.getHeight());
         list = this.machinePartList;
         Intrinsics.checkNotNull(list);
         listFrame = this.frameList;
         Intrinsics.checkNotNull(listFrame);
         width = listFrame.getWidth();
         listFrame = this.frameList;
         Intrinsics.checkNotNull(listFrame);
         list.layout(0, 0, width, listFrame.getHeight());
         list = this.machinePartList;
         Intrinsics.checkNotNull(list);
         // The params height becomes height minus handle height, which is 900 in the example.
         params = list.getLayoutParams();
         height = this.getHeight();
         measured = this.dragView;
         Intrinsics.checkNotNull(measured);
         params.height = height - measured.getHeight();
      }

   }

   @Override
   public void computeScroll() {
      ViewDragHelper helper = this.dragHelper;
      Intrinsics.checkNotNull(helper);
      // continueSettling returns true while the helper is still moving a view toward its target,
      // so each animation frame asks for another until it settles.
      if (helper.continueSettling(true)) {
         ViewCompat.postInvalidateOnAnimation(this);
      }

   }

   /**
    * Compares the event coordinates with the handle's bounds. A null event, any event outside the
    * handle and any non-down event on it all take the normal dispatch path.
    */
   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      Float y;
      if (ev != null) {
         y = ev.getY();
      } else {
         y = null;
      }

      Float x;
      if (ev != null) {
         x = ev.getX();
      } else {
         x = null;
      }

      if (!(y != null & x != null)) {
         boolean handled = super.dispatchTouchEvent(ev);
         return handled;
      } else {
         float coordinate = y;
         View view = this.dragView;
         Integer top;
         if (view != null) {
            top = view.getTop();
         } else {
            top = null;
         }

         // Throws if the handle was not found, before any bounds check is made.
         Intrinsics.checkNotNull(top);
         if (coordinate >= (float)top) {
            coordinate = y;
            view = this.dragView;
            Intrinsics.checkNotNull(view);
            if (coordinate <= (float)view.getBottom()) {
               coordinate = x;
               view = this.dragView;
               Intrinsics.checkNotNull(view);
               if (coordinate >= (float)view.getLeft()) {
                  coordinate = x;
                  view = this.dragView;
                  Intrinsics.checkNotNull(view);
                  if (coordinate <= (float)view.getRight()) {
                     // A press on the drag handle goes straight to the drag helper.
                     if (ev.getAction() == 0) {
                        // Because super is skipped, no child sees this down event, and returning
                        // true reports it as consumed.
                        this.onTouchEvent(ev);
                        return true;
                     }

                     boolean handled = super.dispatchTouchEvent(ev);
                     return handled;
                  }
               }
            }
         }

         boolean handled = super.dispatchTouchEvent(ev);
         return handled;
      }
   }

   public final int getCurrentState() {
      return this.state;
   }

   /**
    * The three lookups must succeed for measuring and layout to work, because those steps call
    * checkNotNull on each view.
    */
   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
      this.dragView = this.findViewById(org.dalvolor.b2.R.id.dragView);
      int id = org.dalvolor.b2.R.id.frame_list;
      View view = this.findViewById(id);
      this.frameList = (FrameLayout)view;
      id = org.dalvolor.b2.R.id.rv_machine_part;
      view = this.findViewById(id);
      this.machinePartList = (RecyclerView)view;
   }

   /**
    * RelativeLayout places the children from their layout params first, so the state layout must
    * run afterwards for its bounds to replace them.
    */
   @Override
   public void onLayout(boolean changed, int l, int t, int r, int b) {
      super.onLayout(changed, l, t, r, b);
      this.updateLayoutForState(this.state);
   }

   /**
    * The frame height is read after super so it holds this pass's measured value; a missing frame
    * throws here.
    */
   @Override
   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      FrameLayout frame = this.frameList;
      Intrinsics.checkNotNull(frame);
      this.frameHeight = frame.getMeasuredHeight();
   }

   /**
    * Unwraps the Bundle written by onSaveInstanceState, lays out again for the restored state, and
    * passes the inner super state on; a state that is not a Bundle reaches super unchanged.
    */
   @Override
   public void onRestoreInstanceState(Parcelable state) {
      if (state instanceof Bundle) {
         Bundle bundle = (Bundle)state;
         this.state = bundle.getInt("state");
         state = bundle.getParcelable("superState");
         this.updateLayoutForState(this.state);
      }

      super.onRestoreInstanceState(state);
   }

   @Override
   public Parcelable onSaveInstanceState() {
      // Wraps the parent's saved state so the current layout state survives recreation under the
      // key "state".
      Bundle bundle = new Bundle();
      bundle.putParcelable("superState", super.onSaveInstanceState());
      bundle.putInt("state", this.state);
      return bundle;
   }

   /**
    * Every event is fed to the drag helper and reported as handled, so this layout keeps receiving
    * the rest of the gesture.
    */
   @Override
   @SuppressLint("ClickableViewAccessibility")
   public boolean onTouchEvent(MotionEvent event) {
      Intrinsics.checkNotNullParameter(event, "event");
      ViewDragHelper helper = this.dragHelper;
      Intrinsics.checkNotNull(helper);
      helper.processTouchEvent(event);
      return true;
   }

   /**
    * Only stores the state; the new layout appears on the next onLayout.
    */
   public final void setCurrentState(int state) {
      this.state = state;
   }
}
