/*
 * Makes the attached view follow the AppBarLayout in reverse: it is translated by how far the app
 * bar's top has moved from the first top that was seen.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class BottomBarBehavior2 extends CoordinatorLayout.Behavior<View> {
   public int initialTop = -1;
   public BottomBarBehavior2(Context context, AttributeSet attrs) {
      super(context, attrs);
   }
   @Override
   public boolean layoutDependsOn(CoordinatorLayout parent,
                    View child,
                    View dependency) {
      return dependency instanceof AppBarLayout;
   }
   @Override
   public boolean onDependentViewChanged(CoordinatorLayout parent,
                    View child,
                    View dependency) {
      // -1 marks the baseline as unset; the first callback records the app bar's top. With
      // initialTop 0 and the app bar at top -56, translationY becomes 56, pushing the bar down by
      // 56px.
      if (initialTop == -1) {
         initialTop = dependency.getTop();
      }
      child.setTranslationY(-dependency.getTop() + initialTop);
      return true;
   }
}
