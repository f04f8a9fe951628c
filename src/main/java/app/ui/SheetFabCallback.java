/*
 * Keeps the floating action button's icon in step with the bottom sheet. State 3, expanded, shows
 * the next arrow, and state 4, collapsed, shows the previous arrow. Any other state, such as
 * dragging, leaves the icon as it was.
 */
package app.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.dalvolor.b2.R;

public final class SheetFabCallback extends BottomSheetBehavior.BottomSheetCallback {
   public final FloatingActionButton fab;

   public SheetFabCallback(FloatingActionButton fab) {
      this.fab = fab;
   }

   @Override
   public void onStateChanged(View view, int newState) {
      if (newState != 3) {
         if (newState == 4) {
            this.fab.setImageResource(R.drawable.ic_find_arrow_previous);
         }
      } else {
         this.fab.setImageResource(R.drawable.ic_find_arrow_next);
      }

   }

   @Override
   public void onSlide(View bottomSheet, float slideOffset) {
   }
}
