package org.dalvolor.b2.settings.preference;

import android.view.View;

import kotlin.jvm.functions.Function1;

/**
 * Click on the backup (kind 0) or restore (kind 1) action of a SyncPreference row: hands the view
 * to the preference's onBackupClick or onRestoreClick; nothing happens while that one is unset.
 */
public final class SyncClickListener implements View.OnClickListener {
    public final SyncPreference preference;
    public final int kind;

    public SyncClickListener(SyncPreference preference, int kind) {
        this.preference = preference;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Function1 action = kind == 0 ? preference.onBackupClick : preference.onRestoreClick;
        if (action != null) {
            action.invoke(v);
        }
    }
}
