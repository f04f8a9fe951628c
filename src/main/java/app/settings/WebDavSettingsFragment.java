package app.settings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Objects;

import app.download.PrefsKt;
import org.dalvolor.b2.R;
import org.dalvolor.b2.settings.preference.SyncPreference;
import org.dalvolor.b2.settings.preference.WebDavPreference;

/**
 * Settings page for WebDAV sync, cloud and local backup and restore, and browsing the remote
 * files.
 */
public final class WebDavSettingsFragment extends BaseSettingsFragment {
    public static final int ZERO = 0;
    /**
     * One flag per entry of setting_entries_backup_items, all checked at start. Both backup
     * dialogs edit this same array in place, so choices carry over between them while the fragment
     * lives. The array length must match the entry count.
     */
    public final boolean[] backupItemsChecked = {true, true, true, true, true, true, true, true, true, true};

    /**
     * Both pickers are set up at field initialisation, before any lifecycle callback runs.
     */
    public final f.c_2<Intent> documentPicker =
            L0(new g.f_2(), new FileSelectionCallback(this, 0));
    public final f.c_2<String> zipPicker =
            L0(new g.c_2(), new FileSelectionCallback(this, 1));

    public static final boolean isWebDavConfigured(WebDavSettingsFragment fragment) {
        Objects.requireNonNull(fragment);
        PrefsKt instance = PrefsKt.instance;
        if (!(PrefsKt.getWebdavAccount().length() > 0) || !(PrefsKt.getWebdavPassword().length() > 0))
            return false;
        return PrefsKt.getWebdavUrl().matches("^(https|davs|webdavs)://.*");
    }

    @Override
    public void f1(Bundle savedInstanceState, String rootKey) {
        e1(R.xml.preference_webdav);
        X0(true);
        WebDavPreference webDavUrl = (WebDavPreference) k("sp_webdav");
        if (webDavUrl != null) {
            /**
             * 坚果云助手, 跳转到指定地址
             */
            webDavUrl.positiveClickListener = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    z.d_2.k((View) o, "it");
                    x6.d_2.w(WebDavSettingsFragment.this);
                    z0.g_2 tab = WebDavSettingsFragment.this.J();
                    // When J() returns null, the help page is not requested.
                    if (tab != null) {
                        FragmentManager mg = tab.m();
                        if (mg != null)
                            mg.g0("requestKey_browser", h.d_2.b(new d6.f_2<>("bundleKey_loadUrl", "http://help.jianguoyun.com/?p=2064")));
                    }
                    return d6.l_2.a;
                }
            };
        }

        /**
         * 坚果云资源管理
         */
        if (webDavUrl != null) {
            webDavUrl.negativeClickListener = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    z.d_2.k((View) o, "it");
                    // Browsing is offered only with a complete configuration. Otherwise the click
                    // does nothing, with no toast.
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        ArrayList<r5.a_2> list = new ArrayList<>();
                        RecordAdapter adapter = new RecordAdapter(WebDavSettingsFragment.this, list, O0());
                        x3.b_2 builder = new x3.b_2(WebDavSettingsFragment.this.O0(), 0);
                        AlertController.b_2 params = builder.a;
                        params.d = WebDavSettingsFragment.this.e0(R.string.setting_title_files_browsing);
                        params.q = adapter;
                        params.r = null;
                        builder.k(android.R.string.cancel, null);
                        // The positive button is labelled BACK without a listener. Its own click
                        // listener is attached after show, so pressing it does not close the
                        // dialog.
                        builder.a.g = "BACK";
                        builder.a.h = null;
                        androidx.appcompat.app.d_2 dialog = builder.a();
                        // The dialog must be shown first, because its list view and buttons exist
                        // only after that.
                        dialog.show();
                        // Frames of the loading indicator. The animator runs a 500 ms cycle and
                        // repeats until stopped.
                        String[] loadMsg = new String[]{"     ", ".    ", ". .  ", ". . ."};
                        ValueAnimator animator = ValueAnimator.ofInt(0, 4).setDuration(500);
                        animator.setRepeatCount(-1);
                        animator.addUpdateListener(new AnimatedUpdateListener(loadMsg, dialog, WebDavSettingsFragment.this));

                        animator.start();

                        p6.s_2<String> currentPath = new p6.s_2<>();
                        // Browsing starts at the service root. Each opened folder appends its name
                        // and a slash.
                        currentPath.a = "https://dav.jianguoyun.com/dav/";

                        ListView listView = dialog.c.g;
                        if (listView != null)
                            listView.setOnItemClickListener(new FileItemClickListener(list, animator, currentPath, WebDavSettingsFragment.this, dialog, adapter));

                        dialog.c.g.setOnItemLongClickListener(new FileItemLongClickListener(list, WebDavSettingsFragment.this, animator, dialog, adapter));

                        Button button = dialog.d(DialogInterface.BUTTON_POSITIVE);
                        if (button != null)
                            button.setOnClickListener(new DialogClickListener(animator, currentPath, WebDavSettingsFragment.this, dialog, list, adapter));
                        // The first listing loads the root into the shared list and adapter
                        // without blocking the dialog.
                        x6.d_2.t(h.a_2.j(WebDavSettingsFragment.this), y6.z_2.b, 0, new FolderSyncCoroutine(currentPath, animator, dialog, list, adapter, null), 2, null);
                    }
                    return d6.l_2.a;
                }
            };
        }

        SyncPreference sync = (SyncPreference) k("sp_webdav_sync");
        SyncPreference localSync = (SyncPreference) k("sp_local_sync");

        if (sync != null) {
            sync.onBackupClick = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    Context ctx;
                    String message;
                    z.d_2.k((View) o, "it");
                    // Cloud backup needs a complete configuration; otherwise it shows the
                    // incomplete-configuration toast.
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        x3.b_2 builder = new x3.b_2(WebDavSettingsFragment.this.O0(), 0);
                        builder.p(R.string.action_backup);
                        builder.j(R.array.setting_entries_backup_items, backupItemsChecked,
                                new MultiChoiceListener(WebDavSettingsFragment.this, 0));
                        builder.k(android.R.string.cancel, null);
                        // BackupDialogListener kinds used here: 0 is cloud backup, 1 is cloud
                        // restore and 2 is local backup.
                        builder.n(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 0));
                        builder.h();
                    } else {
                        ctx = WebDavSettingsFragment.this.O0();
                        message = WebDavSettingsFragment.this.e0(R.string.toast_incomplete_configuration);
                        z.d_2.j(message, "getString(R.string.toast_incomplete_configuration)");
                        y6.c_2.u(ctx, message);
                    }
                    return d6.l_2.a;
                }
            };

        }

        /**
         * 云端备份/云端还原
         */
        if (sync != null)
            sync.onRestoreClick = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    Context ctx;
                    String message;
                    z.d_2.k((View) o, "it");
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        x3.b_2 builder = new x3.b_2(WebDavSettingsFragment.this.O0(), 0);
                        // Restore asks only for confirmation, with no item choice and no cancel
                        // button.
                        builder.a.f = builder.a.a.getText(R.string.dialog_title_restore_data_from_cloud);
                        builder.n(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 1));
                        builder.a().show();
                    } else {
                        ctx = WebDavSettingsFragment.this.O0();
                        message = WebDavSettingsFragment.this.e0(R.string.toast_incomplete_configuration);
                        z.d_2.j(message, "getString(R.string.toast_incomplete_configuration)");
                        y6.c_2.u(ctx, message);
                    }
                    return d6.l_2.a;
                }
            };

        /**
         * 本地备份/本地还原
         */
        if (localSync != null)
            localSync.onBackupClick = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    z.d_2.k((View) o, "it");
                    x3.b_2 builder = new x3.b_2(WebDavSettingsFragment.this.O0(), 0);
                    builder.p(R.string.action_backup);
                    builder.j(R.array.setting_entries_backup_items, backupItemsChecked,
                            new MultiChoiceListener(WebDavSettingsFragment.this, 1));
                    builder.k(android.R.string.cancel, null);
                    builder.n(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 2));
                    builder.h();
                    return d6.l_2.a;
                }
            };
        if (localSync != null)
            localSync.onRestoreClick = new o6.l_2() {
                @Override
                public Object invoke(Object o) {
                    z.d_2.k((View) o, "it");
                    try {
                        // The picker is filtered to zip files. A launch failure, such as no app
                        // able to handle it, shows a toast instead of propagating.
                        zipPicker.a("application/zip", null);
                    } catch (Exception e) {
                        y6.c_2.t(O0(), R.string.toast_intent_failed);
                    }
                    return d6.l_2.a;
                }
            };
    }
}
