package org.dalvolor.b2;

import o6.Function0;

import arrays.Lambda;

/**
 * Builds a fresh BrowserApp on each call; used as the lazy initializer.
 */
public final class BrowserApp$a extends Lambda implements Function0 {
   public static final BrowserApp$a INSTANCE = new BrowserApp$a();

   @Override
   public Object invoke() {
      return new BrowserApp();
   }

   public BrowserApp$a() {
      super(0);
   }
}
