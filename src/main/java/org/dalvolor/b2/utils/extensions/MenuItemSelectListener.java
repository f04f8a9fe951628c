package org.dalvolor.b2.utils.extensions;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

/**
 * Observes a fragment's view lifecycle owner for AutoClearedValue: each new view lifecycle gets an
 * observer that drops the held value when that view is destroyed. (The first commit imported it as
 * listeners.MenuItemSelectListener, which it did not contain.)
 */
public final class MenuItemSelectListener implements Observer<LifecycleOwner> {
   public final AutoClearedValue<?> value;

   public MenuItemSelectListener(AutoClearedValue<?> value) {
      this.value = value;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void onChanged(LifecycleOwner viewLifecycleOwner) {
      // A fragment without a view reports null here.
      if (viewLifecycleOwner != null) {
         viewLifecycleOwner.getLifecycle().addObserver(
               new AutoClearedValue$1$onStateChanged$1$1((AutoClearedValue<Object>) value));
      }
   }
}
