/*
 * Expands the bottom sheet, moving it from state 4 to state 3, when a tab is selected or selected
 * again while the sheet is collapsed, so the tapped page comes into view. Each such call also
 * prints its event name to standard output.
 */
package app.ui;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;

public final class SheetTabListener implements TabLayout.OnTabSelectedListener {
   public final BottomSheetBehavior<?> sheet;

   public SheetTabListener(BottomSheetBehavior<?> sheet) {
      this.sheet = sheet;
   }

   @Override
   public void onTabSelected(TabLayout.Tab tab) {
      if (sheet.getState() == 4)
         sheet.setState(3);

      String message = "onTabSelected";
      System.out.print(message);
   }

   @Override
   public void onTabUnselected(TabLayout.Tab tab) {
   }

   @Override
   public void onTabReselected(TabLayout.Tab tab) {
      if (sheet.getState() == 4)
         sheet.setState(3);

      String message = "onTabReselected";
      System.out.print(message);
   }
}
