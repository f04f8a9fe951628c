/*
 * Shows a settings row with a custom layout holding a backup area and a restore area. On each
 * bind, these two views get a SyncClickListener built from this preference and an index: 0 for
 * backup and 1 for restore. The two public function fields hold click callbacks that other code
 * assigns. Nothing in this class calls them directly.
 */
package org.dalvolor.b2.settings.preference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.dalvolor.b2.R;

/**
 * Preference with backup and restore actions.
 *
 */
@SuppressLint("RestrictedApi")
public final class SyncPreference extends Preference {

    public SyncPreference(Context context) {
        super(context);
        // Every constructor sets this layout, which supplies the backup and restore ids looked up
        // in onBindViewHolder.
        setLayoutResource(R.layout.preference_sync);
    }

    public SyncPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.preference_sync);
    }

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_sync);
    }

    public SyncPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.preference_sync);
    }

    /**
     * Null until assigned from outside this class.
     */
    public Function1<? super View, Unit> onBackupClick;
    public Function1<? super View, Unit> onRestoreClick;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // If the bound view lacks this id, the lookup yields null and the listener is skipped, so
        // a missing area just gets no click handling.
        View backupLayout = (holder.itemView == null ? null : holder.itemView.findViewById(R.id.preference_sync_backup));
        if (backupLayout != null) {
            // A new listener is set on every bind and replaces any earlier one on a recycled view.
            backupLayout.setOnClickListener(new SyncClickListener(this, 0));
        }
        View restoreLayout = (holder.itemView == null ? null : holder.itemView.findViewById(R.id.preference_sync_restore));
        if (restoreLayout != null) {
            restoreLayout.setOnClickListener(new SyncClickListener(this, 1));
        }
    }

}
