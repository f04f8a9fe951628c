package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.browser.ui.LoadingDialogFragment;

import org.dalvolor.b2.R;

/**
 * Result handler shared by both pickers of WebDavSettingsFragment. Kind 0 handles the export
 * document result; any other kind handles the zip chosen for import.
 */
public final class FileSelectionCallback implements f.b_2 {
    public final int kind;
    public final WebDavSettingsFragment fragment;

    public FileSelectionCallback(WebDavSettingsFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void a(Object o) {
        switch (kind) {
            case 0: {
                WebDavSettingsFragment fragment = this.fragment;
                f.a_2 result = (f.a_2) o;
                int zero = WebDavSettingsFragment.ZERO;
                z.d_2.k(fragment, "this$0");
                Intent data = result.b;
                Uri uri = data == null ? null : data.getData();
                // Export proceeds only on RESULT_OK with a URI. A cancel or missing data shows the
                // failure toast.
                if (result.a_5 == Activity.RESULT_OK && uri != null) {
                    String message = fragment.O0().getString(R.string.toast_wait_a_minute);
                    z.d_2.j(message, "requireContext().getStri…ring.toast_wait_a_minute)");
                    androidx.appcompat.app.d_2 dialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(
                            fragment.O0());
                    // An empty error holder and the loading dialog are passed to the job along
                    // with the target URI.
                    p6.s_2<String> error = new p6.s_2<>();
                    x6.d_2.t(h.a_2.j(fragment), y6.z_2.b, 0, new ExportBackupJob(fragment, uri, error, dialog, null), 2, null);
                } else {
                    Context ctx = fragment.O0();
                    String message = fragment.e0(R.string.toast_failed);
                    z.d_2.j(message, "getString(R.string.toast_failed)");
                    y6.c_2.u(ctx, message);
                }
            }
            break;
            default: {
                WebDavSettingsFragment fragment = this.fragment;
                Uri uri = (Uri) o;
                int zero = WebDavSettingsFragment.ZERO;
                z.d_2.k(fragment, "this$0");
                // A null URI means the picker returned nothing. Unlike the export branch, no toast
                // is shown.
                if (uri != null) {
                    String message = fragment.O0().getString(R.string.toast_wait_a_minute);
                    z.d_2.j(message, "requireContext().getStri…ring.toast_wait_a_minute)");
                    androidx.appcompat.app.d_2 dialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(
                            fragment.O0());
                    p6.s_2<String> error = new p6.s_2<>();
                    x6.d_2.t(h.a_2.j(fragment), y6.z_2.b, 0, new ImportBackupJob(fragment, error, uri, dialog, null), 2, null);
                }
            }
            break;
        }
    }
}
