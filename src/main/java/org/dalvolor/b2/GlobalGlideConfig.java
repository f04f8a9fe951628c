package org.dalvolor.b2;

import com.bumptech.glide.module.AppGlideModule;

/**
 * Adds nothing to AppGlideModule; all behaviour comes from its superclass.
 */
public class GlobalGlideConfig extends AppGlideModule {
}
