/*
 * FrameLayout subclass whose overrides only delegate: onApplyWindowInsets returns the superclass's
 * result unchanged, and onFinishInflate only calls super.
 */
package org.dalvolor.b2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

import kotlin.jvm.internal.Intrinsics;

public class FitsSystemWindowsFrameLayout extends FrameLayout {
   public FitsSystemWindowsFrameLayout(Context context, AttributeSet attrs) {
      // Passes 0 as the default style attribute, so no theme attribute supplies default styling
      // for this view.
      super(context, attrs, 0);
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(context, "context");
   }

   @Override
   public WindowInsets onApplyWindowInsets(WindowInsets insets) {
      Intrinsics.checkNotNullParameter(insets, "insets");
      WindowInsets result = super.onApplyWindowInsets(insets);
      Intrinsics.checkNotNullExpressionValue(result, "super.onApplyWindowInsets(insets)");
      return result;
   }

   @Override
   public void onFinishInflate() {
      super.onFinishInflate();
   }
}
