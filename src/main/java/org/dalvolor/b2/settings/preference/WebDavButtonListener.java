package org.dalvolor.b2.settings.preference;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Click on one of the two buttons of a WebDavPreference row: button 1 (kind 0) runs the
 * preference's positiveClickListener, button 2 (kind 1) its negativeClickListener; nothing happens
 * while that one is unset.
 */
public final class WebDavButtonListener implements View.OnClickListener {
    public final WebDavPreference preference;
    public final int kind;

    public WebDavButtonListener(WebDavPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Function1 action = kind == 0 ? preference.getPositiveClickListener() : preference.getNegativeClickListener();
        if (action != null) {
            action.invoke(v);
        }
    }
}
