/*
 * Shows the advanced settings screen and routes two clicks, matched by title. The user-script
 * entry opens the script list under the tag "fragment_scripts". The reset entry asks for
 * confirmation in a dialog whose OK button hands control to a ConfirmActionListener built around
 * this fragment. Every click, matched or not, still goes to the default handling.
 */
package app.settings;

import android.os.Bundle;

import androidx.preference.Preference;

import app.browser.ConfirmActionListener;
import app.download.BitmapUtils;
import app.ui.ScriptListFragment;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import org.dalvolor.b2.R;
import kotlin.jvm.internal.Intrinsics;

public final class AdvancedFragment extends BaseSettingsFragment {
    public static final int DEFAULT_FLAGS = 0;

    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(R.xml.preference_advance);
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        String str;
        CharSequence charSequence = preference.getTitle();
        if (charSequence == null) {
            str = null;
        } else {
            str = charSequence.toString();
        }
        if (Intrinsics.areEqual(str, getString(R.string.setting_title_user_script))) {
            BitmapUtils.navigate(this, new ScriptListFragment(), "fragment_scripts");
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_reset))) {
            // Only a positive button is set, so cancelling the dialog does nothing in this code.
            // The reset is left to ConfirmActionListener.
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireContext(), 0);
            String message = getString(R.string.dialog_title_reset_all_settings);
            builder.setMessage(message);
            builder.setPositiveButton(android.R.string.ok, new ConfirmActionListener(this));
            builder.create().show();
        }
        return super.onPreferenceTreeClick(preference);
    }
}
