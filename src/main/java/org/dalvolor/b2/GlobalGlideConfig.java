package org.dalvolor.b2;

import x2.a_2;

/**
 * Adds nothing to a_2; all behaviour comes from its superclass.
 */
public class GlobalGlideConfig extends a_2 {
}
