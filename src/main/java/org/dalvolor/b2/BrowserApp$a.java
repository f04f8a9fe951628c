package org.dalvolor.b2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Gives the running BrowserApp; used as the lazy initializer.
 */
public final class BrowserApp$a extends Lambda implements Function0 {
   public static final BrowserApp$a INSTANCE = new BrowserApp$a();

   @Override
   public Object invoke() {
      return BrowserApp.Companion.getInstance();
   }

   public BrowserApp$a() {
      super(0);
   }
}
