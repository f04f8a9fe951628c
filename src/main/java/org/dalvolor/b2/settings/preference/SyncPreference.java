package org.dalvolor.b2.settings.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;

import h1.g_2;

import o6.l_2;

import org.dalvolor.b2.R;

import sync.SyncClickListener;

/**
 * Preference with backup and restore actions.
 *
 */
@SuppressLint("RestrictedApi")
public final class SyncPreference extends Preference {

    /**
     * All four constructors set the same layout, so a change to one has to be copied to the
     * others.
     */
    public SyncPreference(Context context) {
        super(context);
        D = R.layout.preference_sync;
    }

    public SyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        D = R.layout.preference_sync;
    }

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        D = R.layout.preference_sync;
    }

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        D = R.layout.preference_sync;
    }

    /**
     * Null until set from outside this class.
     */
    public l_2<? super View, d6.l_2> onBackupClick;
    public l_2<? super View, d6.l_2> onRestoreClick;

    @Override
    public void r(g_2 holder) {
        super.r(holder);
        // Either row may be absent from the layout; only rows that are present get a listener. The
        // second argument tells the shared listener class which action it handles: 0 for backup, 1
        // for restore.
        View backupLayout = (holder.a_5 == null ? null : holder.a_5.findViewById(R.id.preference_sync_backup));
        if (backupLayout != null) {
            backupLayout.setOnClickListener(new SyncClickListener(this, 0));
        }
        View restoreLayout = (holder.a_5 == null ? null : holder.a_5.findViewById(R.id.preference_sync_restore));
        if (restoreLayout != null) {
            restoreLayout.setOnClickListener(new SyncClickListener(this, 1));
        }
    }

}
