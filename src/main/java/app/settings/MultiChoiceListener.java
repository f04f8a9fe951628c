/*
 * Copies checkbox toggles from the WebDav backup item list into the fragment's backupItemsChecked
 * array. BackupDialogListener reads that array before uploading or exporting. The type chosen at
 * construction selects a branch, but both branches store the new state in the same way.
 */
package app.settings;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;

public final class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    public final /* synthetic */ int type;
    public final /* synthetic */ WebDavSettingsFragment fragment;

    public /* synthetic */ MultiChoiceListener(WebDavSettingsFragment webDavSettingsFragment, int type) {
        this.type = type;
        this.fragment = webDavSettingsFragment;
    }

    @Override // android.content.DialogInterface.OnMultiChoiceClickListener
    public final void onClick(DialogInterface dialogInterface, int which, boolean isChecked) {
        switch (this.type) {
            case 0:
                WebDavSettingsFragment webDavSettingsFragment = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment, "this$0");
                // which is the tapped row index, so the array needs one slot per dialog item; a
                // shorter array throws ArrayIndexOutOfBoundsException.
                webDavSettingsFragment.backupItemsChecked[which] = isChecked;
                return;
            default:
                WebDavSettingsFragment webDavSettingsFragment2 = this.fragment;
                Intrinsics.checkNotNullParameter(webDavSettingsFragment2, "this$0");
                webDavSettingsFragment2.backupItemsChecked[which] = isChecked;
                return;
        }
    }
}
