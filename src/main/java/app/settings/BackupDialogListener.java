package app.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.browser.ui.LoadingDialogFragment;
import arrays.ChoiceUtils;
import helpers.CursorUtils;
import navigation.BitmapUtil;
import org.dalvolor.b2.R;
import runtime.Intrinsics;
import utils.AppDispatchers;
import utils.ToastUtils;

/**
 * Button handler for the backup dialogs, where type picks the action. 0 uploads to WebDAV, 1
 * downloads from it, and any other value exports a zip through the system document picker.
 */
public final class BackupDialogListener implements DialogInterface.OnClickListener {
    public final /* synthetic */ int type;
    public final /* synthetic */ WebDavSettingsFragment fragment;

    public /* synthetic */ BackupDialogListener(WebDavSettingsFragment webDavSettingsFragment, int type) {
        this.type = type;
        this.fragment = webDavSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.type) {
            case 0: {
                WebDavSettingsFragment webDavSettingsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment, "this$0");
                // Upload runs only if at least one backup item is checked. With none checked, the
                // click does nothing and shows no message.
                if (ChoiceUtils.containsValue(webDavSettingsFragment.backupItemsChecked, true)) {
                    String string = webDavSettingsFragment.O0().getString(R.string.toast_wait_a_minute);
                    Intrinsics.checkNotNullExpressionValue(string, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                    // The loading dialog is shown before the IO coroutine starts and is passed to
                    // the task.
                    androidx.appcompat.app.d_2 dialog = new LoadingDialogFragment(string, false, 0, 6).showDialog(webDavSettingsFragment.O0());
                    BitmapUtil.launch$default(CursorUtils.lifecycleScope(webDavSettingsFragment), AppDispatchers.IO, 0, new WebDavUploadTask(webDavSettingsFragment, dialog, null), 2, null);
                    return;
                }
                return;
            }
            // Download ignores the checked items and always starts.
            case 1: {
                WebDavSettingsFragment webDavSettingsFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment2, "this$0");
                String string2 = webDavSettingsFragment2.O0().getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(string2, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                androidx.appcompat.app.d_2 dialog = new LoadingDialogFragment(string2, false, 0, 6).showDialog(webDavSettingsFragment2.O0());
                BitmapUtil.launch$default(CursorUtils.lifecycleScope(webDavSettingsFragment2), AppDispatchers.IO, 0, new WebDavDownloadCoroutine(webDavSettingsFragment2, dialog, null), 2, null);
                return;
            }
            default: {
                WebDavSettingsFragment webDavSettingsFragment3 = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment3, "this$0");
                if (ChoiceUtils.containsValue(webDavSettingsFragment3.backupItemsChecked, true)) {
                    // Asks the user for a destination with CREATE_DOCUMENT, proposing
                    // MilkBrowser.zip as the name. The chosen document comes back through
                    // documentPicker.
                    Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.putExtra("android.intent.extra.TITLE", "MilkBrowser.zip");
                    intent.setType("application/zip");
                    // Starting an intent that no activity handles would throw, so a toast is shown
                    // instead.
                    if (intent.resolveActivity(webDavSettingsFragment3.O0().getPackageManager()) != null) {
                        webDavSettingsFragment3.documentPicker.a(intent, null);
                        return;
                    }
                    Context context = webDavSettingsFragment3.O0();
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
