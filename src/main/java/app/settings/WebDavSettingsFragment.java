/*
 * Backup and restore settings screen, covering WebDAV and local zip files. Preference callbacks
 * open a help page in the app's browser, open a dialog that browses the WebDAV server, or start
 * backup and restore dialogs. Those dialogs share backupItemsChecked and confirm through
 * BackupDialogListener. The two activity-result launchers hand their results to
 * FileSelectionCallback, which starts the export or import job. The file browser creates a dialog,
 * an adapter over one DavResource list, a looping animator and a path Ref, and gives those same
 * objects to each listener and coroutine task it sets up.
 */
package app.settings;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.thegrizzlylabs.sardineandroid.DavResource;

import java.util.ArrayList;
import java.util.Objects;

import app.download.BitmapUtils;
import app.download.PrefsKt;
import app.util.ToastUtils;
import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.dalvolor.b2.R;
import org.dalvolor.b2.settings.preference.SyncPreference;
import org.dalvolor.b2.settings.preference.WebDavPreference;

public final class WebDavSettingsFragment extends BaseSettingsFragment {
    public static final int ZERO = 0;
    /**
     * One flag per backup item, all checked by default. The same array is the initial state of
     * both the cloud and the local multi-choice dialogs, so its ten entries must cover every item
     * of setting_entries_backup_items.
     */
    public final boolean[] backupItemsChecked = {true, true, true, true, true, true, true, true, true, true};

    /**
     * Registered in field initializers, during construction, because activity-result launchers
     * must be registered before the fragment reaches the created state.
     */
    public final ActivityResultLauncher<Intent> documentPicker =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new FileSelectionCallback(this, 0));
    /**
     * GetContent takes a MIME type when launched; the local restore passes application/zip.
     */
    public final ActivityResultLauncher<String> zipPicker =
            registerForActivityResult(new ActivityResultContracts.GetContent(), new FileSelectionCallback(this, 1));

    public static final boolean isWebDavConfigured(WebDavSettingsFragment fragment) {
        Objects.requireNonNull(fragment);
        if (!(PrefsKt.getWebdavAccount().length() > 0) || !(PrefsKt.getWebdavPassword().length() > 0))
            return false;
        return PrefsKt.getWebdavUrl().matches("^(https|davs|webdavs)://.*");
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_webdav);
        setHasOptionsMenu(true);
        WebDavPreference webDavUrl = (WebDavPreference) findPreference("sp_webdav");
        if (webDavUrl != null) {
            /**
             * 坚果云助手, 跳转到指定地址
             */
            webDavUrl.setPositiveClickListener(new Function1() {
                @Override
                public Object invoke(Object o) {
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    // The help URL goes out as a fragment result under requestKey_browser, with
                    // bundleKey_loadUrl as its bundle key, after BitmapUtils.prepareBrowser has
                    // run for this fragment.
                    BitmapUtils.prepareBrowser(WebDavSettingsFragment.this);
                    FragmentActivity tab = WebDavSettingsFragment.this.getActivity();
                    // With no activity, the help page is not requested.
                    if (tab != null) {
                        FragmentManager mg = tab.getSupportFragmentManager();
                        if (mg != null)
                            mg.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_loadUrl", "http://help.jianguoyun.com/?p=2064")));
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        /**
         * 坚果云资源管理
         */
        if (webDavUrl != null) {
            webDavUrl.setNegativeClickListener(new Function1() {
                @Override
                public Object invoke(Object o) {
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    // When not configured, the browse button does nothing and shows no toast,
                    // unlike the backup and restore buttons.
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        // This one list object is shared by the adapter, the click listeners and
                        // the folder tasks.
                        ArrayList<DavResource> list = new ArrayList<>();
                        RecordAdapter adapter = new RecordAdapter(WebDavSettingsFragment.this, list, requireContext());
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(WebDavSettingsFragment.this.requireContext(), 0);
                        builder.setTitle(WebDavSettingsFragment.this.getString(R.string.setting_title_files_browsing));
                        // No click listener is passed here; item clicks are wired on the ListView
                        // after the dialog is shown.
                        builder.setAdapter(adapter, null);
                        builder.setNegativeButton(android.R.string.cancel, null);
                        // A null listener still creates the button. Its click handler is replaced
                        // after show, because a builder listener would dismiss the dialog on every
                        // click, and getButton returns the button only once the dialog is shown.
                        builder.setPositiveButton("BACK", null);
                        AlertDialog dialog = builder.create();
                        // Must come before getListView and getButton below, which return views
                        // that exist once the dialog is shown.
                        dialog.show();
                        // Four frames for the loading text. AnimatedUpdateListener receives them
                        // with the dialog and this fragment and is called on every animation
                        // update.
                        String[] loadMsg = new String[]{"     ", ".    ", ". .  ", ". . ."};
                        ValueAnimator animator = ValueAnimator.ofInt(0, 4).setDuration(500);
                        // -1 equals ValueAnimator.INFINITE, so the animation loops until it is
                        // cancelled.
                        animator.setRepeatCount(-1);
                        animator.addUpdateListener(new AnimatedUpdateListener(loadMsg, dialog, WebDavSettingsFragment.this));
                        // Closing the dialog while a listing runs stops the indicator with it.
                        dialog.setOnDismissListener(d -> animator.cancel());

                        animator.start();

                        Ref.ObjectRef<String> currentPath = new Ref.ObjectRef<>();
                        // Browsing starts at the WebDAV URL setting. Each opened folder appends its name
                        // and a slash.
                        currentPath.element = PrefsKt.getWebdavUrl();

                        // The dialog was built with an adapter, so its ListView holds the server
                        // entries.
                        ListView listView = dialog.getListView();
                        if (listView != null)
                            listView.setOnItemClickListener(new FileItemClickListener(list, animator, currentPath, WebDavSettingsFragment.this, dialog, adapter));

                        dialog.getListView().setOnItemLongClickListener(new FileItemLongClickListener(list, WebDavSettingsFragment.this, animator, dialog, adapter));

                        // DialogClickListener receives the same path Ref, animator, list and
                        // adapter as the item listeners.
                        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        if (button != null)
                            button.setOnClickListener(new DialogClickListener(animator, currentPath, WebDavSettingsFragment.this, dialog, list, adapter));
                        // First listing, of the starting folder, run on the IO dispatcher in the
                        // fragment's lifecycle scope while the animator already runs.
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(WebDavSettingsFragment.this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new FolderSyncCoroutine(currentPath, animator, dialog, list, adapter, null));
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        SyncPreference sync = (SyncPreference) findPreference("sp_webdav_sync");
        SyncPreference localSync = (SyncPreference) findPreference("sp_local_sync");

        if (sync != null) {
            sync.onBackupClick = new Function1() {
                @Override
                public Object invoke(Object o) {
                    Context ctx;
                    String message;
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    // Without a configured account only the incomplete-configuration toast is
                    // shown.
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(WebDavSettingsFragment.this.requireContext(), 0);
                        builder.setTitle(R.string.action_backup);
                        // MultiChoiceListener is created with kind 0 here for the cloud dialog;
                        // the local dialog uses kind 1 with the same array.
                        builder.setMultiChoiceItems(R.array.setting_entries_backup_items, backupItemsChecked,
                                new MultiChoiceListener(WebDavSettingsFragment.this, 0));
                        builder.setNegativeButton(android.R.string.cancel, null);
                        // BackupDialogListener kinds: 0 from cloud backup, 1 from cloud restore
                        // and 2 from local backup.
                        builder.setPositiveButton(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 0));
                        builder.show();
                    } else {
                        ctx = WebDavSettingsFragment.this.requireContext();
                        message = WebDavSettingsFragment.this.getString(R.string.toast_incomplete_configuration);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_incomplete_configuration)");
                        ToastUtils.show(ctx, message);
                    }
                    return Unit.INSTANCE;
                }
            };

        }

        /**
         * 云端备份/云端还原
         */
        if (sync != null)
            sync.onRestoreClick = new Function1() {
                @Override
                public Object invoke(Object o) {
                    Context ctx;
                    String message;
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    if (isWebDavConfigured(WebDavSettingsFragment.this)) {
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(WebDavSettingsFragment.this.requireContext(), 0);
                        // Restore only asks for confirmation, with no item choice and no negative
                        // button, so closing the dialog any other way restores nothing.
                        builder.setMessage(builder.getContext().getText(R.string.dialog_title_restore_data_from_cloud));
                        builder.setPositiveButton(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 1));
                        builder.create().show();
                    } else {
                        ctx = WebDavSettingsFragment.this.requireContext();
                        message = WebDavSettingsFragment.this.getString(R.string.toast_incomplete_configuration);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_incomplete_configuration)");
                        ToastUtils.show(ctx, message);
                    }
                    return Unit.INSTANCE;
                }
            };

        /**
         * 本地备份/本地还原
         */
        if (localSync != null)
            localSync.onBackupClick = new Function1() {
                @Override
                public Object invoke(Object o) {
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    // Local backup needs no WebDAV account, so no configuration check comes before
                    // this dialog.
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(WebDavSettingsFragment.this.requireContext(), 0);
                    builder.setTitle(R.string.action_backup);
                    // Same backupItemsChecked array as the cloud dialog, with MultiChoiceListener
                    // kind 1.
                    builder.setMultiChoiceItems(R.array.setting_entries_backup_items, backupItemsChecked,
                            new MultiChoiceListener(WebDavSettingsFragment.this, 1));
                    builder.setNegativeButton(android.R.string.cancel, null);
                    builder.setPositiveButton(android.R.string.ok, new BackupDialogListener(WebDavSettingsFragment.this, 2));
                    builder.show();
                    return Unit.INSTANCE;
                }
            };
        if (localSync != null)
            localSync.onRestoreClick = new Function1() {
                @Override
                public Object invoke(Object o) {
                    Intrinsics.checkNotNullParameter((View) o, "it");
                    try {
                        // The picked Uri reaches FileSelectionCallback kind 1, which starts
                        // ImportBackupJob. If launch throws, for example because no app handles
                        // the content request, a toast is shown instead.
                        zipPicker.launch("application/zip", null);
                    } catch (Exception e) {
                        ToastUtils.show(requireContext(), R.string.toast_intent_failed);
                    }
                    return Unit.INSTANCE;
                }
            };
    }
}
