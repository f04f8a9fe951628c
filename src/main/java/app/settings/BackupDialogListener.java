/*
 * Handles button clicks in the WebDav backup dialogs, with one class serving three actions chosen
 * by the type passed at construction. Type 0 uploads, type 1 downloads, and any other value asks
 * the system for a place to save a zip file. Upload and local save both need at least one true
 * entry in the fragment's backupItemsChecked array, which MultiChoiceListener fills as boxes are
 * ticked; download ignores it. Network work runs in a coroutine on the IO dispatcher in the
 * fragment's lifecycle scope, and a loading dialog shown first is handed to the task.
 */
package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import app.browser.ui.LoadingDialogFragment;
import app.util.ToastUtils;
import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.dalvolor.b2.R;

public final class BackupDialogListener implements DialogInterface.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 is upload, 1 is download, and anything else is local
     * export.
     */
    public final /* synthetic */ int type;
    public final /* synthetic */ WebDavSettingsFragment fragment;

    public /* synthetic */ BackupDialogListener(WebDavSettingsFragment webDavSettingsFragment, int type) {
        this.type = type;
        this.fragment = webDavSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is never read, so the listener acts the same whichever dialog button
        // it is attached to.
        switch (this.type) {
            case 0: {
                WebDavSettingsFragment webDavSettingsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment, "this$0");
                // With nothing ticked the click returns quietly, with no toast and no dialog.
                if (ArraysKt.contains(webDavSettingsFragment.backupItemsChecked, true)) {
                    String string = webDavSettingsFragment.requireContext().getString(R.string.toast_wait_a_minute);
                    Intrinsics.checkNotNullExpressionValue(string, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                    AlertDialog dialog = new LoadingDialogFragment(string, false, 0, 6).showDialog(webDavSettingsFragment.requireContext());
                    // Because the task is launched in the fragment's lifecycle scope, it is
                    // cancelled when that lifecycle is destroyed.
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webDavSettingsFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new WebDavUploadTask(webDavSettingsFragment, dialog, null));
                    return;
                }
                return;
            }
            case 1: {
                WebDavSettingsFragment webDavSettingsFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment2, "this$0");
                String string2 = webDavSettingsFragment2.requireContext().getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(string2, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                AlertDialog dialog = new LoadingDialogFragment(string2, false, 0, 6).showDialog(webDavSettingsFragment2.requireContext());
                // Download is launched without looking at backupItemsChecked, so it runs even when
                // no item is ticked.
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(webDavSettingsFragment2), Dispatchers.getIO(), CoroutineStart.DEFAULT, new WebDavDownloadCoroutine(webDavSettingsFragment2, dialog, null));
                return;
            }
            default: {
                WebDavSettingsFragment webDavSettingsFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment3, "this$0");
                if (ArraysKt.contains(webDavSettingsFragment3.backupItemsChecked, true)) {
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.putExtra("android.intent.extra.TITLE", "MilkBrowser.zip");
                    intent.setType("application/zip");
                    // resolveActivity returns null when no installed app handles CREATE_DOCUMENT.
                    // In that case the code shows a failure toast, because launching the intent
                    // would throw ActivityNotFoundException.
                    if (intent.resolveActivity(webDavSettingsFragment3.requireContext().getPackageManager()) != null) {
                        // The picked document comes back through the fragment's documentPicker
                        // launcher.
                        webDavSettingsFragment3.documentPicker.launch(intent, null);
                        return;
                    }
                    Context context = webDavSettingsFragment3.requireContext();
                    String message = webDavSettingsFragment3.getString(R.string.toast_intent_failed);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_intent_failed)");
                    ToastUtils.showToast(context, message);
                    return;
                }
                return;
            }
        }
    }
}
