/*
 * Receives the results of the fragment's two activity-result launchers and starts a backup export
 * or import. kind picks the branch: 0 takes a StartActivityForResult result carrying a document
 * Uri and launches ExportBackupJob; any other value takes a GetContent Uri and launches
 * ImportBackupJob. Both branches first show a loading dialog, then pass it and a String holder
 * whose element starts null to the job. The job runs on the IO dispatcher in the fragment's
 * lifecycle scope.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import app.browser.ui.LoadingDialogFragment;
import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.dalvolor.b2.R;

public final class FileSelectionCallback implements ActivityResultCallback {
    /**
     * 0 for the export result; any other value (1 in WebDavSettingsFragment) for the zip import
     * result.
     */
    public final int kind;
    public final WebDavSettingsFragment fragment;

    public FileSelectionCallback(WebDavSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Object o) {
        switch (kind) {
            case 0: {
                WebDavSettingsFragment fragment = this.fragment;
                // kind 0 must be paired with a StartActivityForResult launcher, whose result is an
                // ActivityResult; any other pairing throws ClassCastException on this cast.
                ActivityResult result = (ActivityResult) o;
                int zero = WebDavSettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intent data = result.getData();
                // A result with no Intent yields a null Uri, which falls into the failure branch
                // below.
                Uri uri = data == null ? null : data.getData();
                // A non-OK result code, such as the user backing out of the picker, and a missing
                // Uri both end in the same failure toast.
                if (result.getResultCode() == Activity.RESULT_OK && uri != null) {
                    String message = fragment.requireContext().getString(R.string.toast_wait_a_minute);
                    Intrinsics.checkNotNullExpressionValue(message, "requireContext().getStri…ring.toast_wait_a_minute)");
                    AlertDialog dialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(
                            fragment.requireContext());
                    // The job receives this same Ref, so whatever it stores in element is visible
                    // through this holder.
                    Ref.ObjectRef<String> error = new Ref.ObjectRef<>();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ExportBackupJob(fragment, uri, error, dialog, null));
                } else {
                    Context ctx = fragment.requireContext();
                    String message = fragment.getString(R.string.toast_failed);
                    Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_failed)");
                    ToastUtils.show(ctx, message);
                }
            }
            break;
            default: {
                WebDavSettingsFragment fragment = this.fragment;
                // GetContent delivers null when nothing was picked; in that case nothing happens,
                // with no toast, unlike the export branch.
                Uri uri = (Uri) o;
                int zero = WebDavSettingsFragment.ZERO;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                if (uri != null) {
                    String message = fragment.requireContext().getString(R.string.toast_wait_a_minute);
                    Intrinsics.checkNotNullExpressionValue(message, "requireContext().getStri…ring.toast_wait_a_minute)");
                    AlertDialog dialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(
                            fragment.requireContext());
                    Ref.ObjectRef<String> error = new Ref.ObjectRef<>();
                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, new ImportBackupJob(fragment, error, uri, dialog, null));
                }
            }
            break;
        }
    }
}
