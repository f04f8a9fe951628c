/*
 * Fragment property delegate that holds one non-null value which can be cleared along with the
 * fragment's view. The constructor registers a fragment lifecycle observer, and on ON_CREATE that
 * observer subscribes a MenuItemSelectListener to the fragment's view-lifecycle-owner LiveData.
 * setValue and getValue share cachedValue, which is public so outside observers can reset it to
 * null.
 */
package org.dalvolor.b2.utils.extensions;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

import org.dalvolor.b2.utils.extensions.MenuItemSelectListener;

public final class AutoClearedValue<T> implements ReadWriteProperty<Fragment, T> {
   /**
    * Null means unset or cleared: setValue rejects null, so getValue treats null as unavailable.
    */
   public T cachedValue;
   public final Fragment fragment;

   public AutoClearedValue(Fragment fragment) {
      this.fragment = fragment;
      // Once the fragment is created, watch its view lifecycle so the value can be cleared with the view.
      fragment.getLifecycle().addObserver(new LifecycleEventObserver() {
         @Override
         public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            Intrinsics.checkNotNullParameter(source, "source");
            Intrinsics.checkNotNullParameter(event, "event");
            // LiveData observed with the fragment as owner stops delivering once the fragment is
            // destroyed, so this subscription needs no explicit removal.
            if (event == Lifecycle.Event.ON_CREATE) {
               AutoClearedValue<T> value = AutoClearedValue.this;
               Fragment owner = value.fragment;
               owner.getViewLifecycleOwnerLiveData().observe(owner, new MenuItemSelectListener(value));
            }

         }
      });
   }

   /**
    * Throws IllegalStateException whenever nothing is stored, whether before the first setValue or
    * after the value was cleared.
    */
   public T getValue(Fragment thisRef, KProperty<?> property) {
      Intrinsics.checkNotNullParameter(thisRef, "thisRef");
      Intrinsics.checkNotNullParameter(property, "property");
      Object current = this.cachedValue;
      if (current != null) {
         return (T)current;
      } else {
         throw new IllegalStateException("should never call auto-cleared-value get when it might not be available".toString());
      }
   }

   public void setValue(Fragment thisRef, KProperty<?> property, T value) {
      Intrinsics.checkNotNullParameter(thisRef, "thisRef");
      Intrinsics.checkNotNullParameter(property, "property");
      Intrinsics.checkNotNullParameter(value, "value");
      this.cachedValue = value;
   }
}
