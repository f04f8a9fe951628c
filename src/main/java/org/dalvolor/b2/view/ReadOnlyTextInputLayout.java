/*
 * Material TextInputLayout that keeps its hint collapsed. When an EditText is added, it shows a
 * drop-down arrow end icon unless the field's text is selectable.
 */
package org.dalvolor.b2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.textfield.TextInputLayout;

import kotlin.jvm.internal.Intrinsics;

public final class ReadOnlyTextInputLayout extends TextInputLayout {
   public ReadOnlyTextInputLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      this.setExpandedHintEnabled(false);
   }

   @Override
   public void addView(View child, int index, ViewGroup.LayoutParams params) {
      Intrinsics.checkNotNullParameter(child, "child");
      Intrinsics.checkNotNullParameter(params, "params");
      super.addView(child, index, params);
      if (child instanceof EditText) {
         // A non-selectable field gets the arrow; a selectable one gets no end icon.
         boolean dropDown = ((EditText)child).isTextSelectable() ^ true;
         this.setDropDown(dropDown);
      }

   }

   /**
    * Mode -1 is the custom end icon mode, which lets the arrow drawable show; mode 0 removes the
    * end icon.
    */
   public final void setDropDown(boolean visible) {
      if (visible) {
         this.setEndIconMode(-1);
         this.setEndIconDrawable(AppCompatResources.getDrawable(this.getContext(), org.dalvolor.b2.R.drawable.mtrl_ic_arrow_drop_down));
      } else {
         this.setEndIconMode(0);
      }

   }
}
