/*
 * Swipe-to-refresh container that stops intercepting touches once a gesture drifts sideways by
 * more than the touch slop, leaving horizontal drags to its children. A down event records the
 * start x and re-enables interception, and each move event checks the distance travelled.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class PullRefreshLayout extends SwipeRefreshLayout {
  public boolean interceptAllowed;
  
  public float startX;
  
  public final int touchSlop;
  
  public PullRefreshLayout(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    this.touchSlop = ViewConfiguration.get(paramContext).getScaledTouchSlop();
    this.interceptAllowed = true;
  }
  
  public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
    // Action 0 is MotionEvent.ACTION_DOWN and 2 is ACTION_MOVE. Once a gesture turns interception
    // off, it stays off until the next down.
    int i = paramMotionEvent.getAction();
    if (i != 0) {
      if (i == 2) {
        if (!this.interceptAllowed)
          return false; 
        // A horizontal drag past the touch slop disables pull-to-refresh for this gesture
        if (Math.abs(paramMotionEvent.getX() - this.startX) > this.touchSlop)
          this.interceptAllowed = false; 
      } 
    } else {
      this.startX = paramMotionEvent.getX();
      this.interceptAllowed = true;
    } 
    return this.interceptAllowed ? super.onInterceptTouchEvent(paramMotionEvent) : false;
  }
}
