/*
 * Lifecycle observer that drops the value held by an AutoClearedValue once the lifecycle it
 * watches reports ON_DESTROY, so a later getValue throws until setValue stores a new value.
 */
package org.dalvolor.b2.utils.extensions;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.jvm.internal.Intrinsics;

public final class AutoClearedValue$1$onStateChanged$1$1 implements LifecycleEventObserver {
   public final AutoClearedValue<Object> owner;

   public AutoClearedValue$1$onStateChanged$1$1(AutoClearedValue<Object> value) {
      this.owner = value;
   }

   @Override
   public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
      Intrinsics.checkNotNullParameter(source, "source");
      Intrinsics.checkNotNullParameter(event, "event");
      // Every other event leaves the stored value untouched.
      if (event == Lifecycle.Event.ON_DESTROY) {
         this.owner.cachedValue = null;
      }

   }
}
