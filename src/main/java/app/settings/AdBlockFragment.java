/*
 * Shows the ad-block settings screen and puts live figures into the summary of the ad-block
 * switch. The figures are the blocked count held by AdBlocker, the stored "ad_num" count and the
 * stored "ad_size" byte total formatted as a size. The summary is built once when the preferences
 * are created. It is built again each time the fragment is shown, right after AdBlocker reloads.
 * Clicks on the rule-subscription or user-rule entries open their list screens, and every click
 * still reaches the default handling.
 */
package app.settings;

import android.os.Bundle;
import android.text.format.Formatter;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

import app.browser.AdBlocker;
import app.download.PrefsKt;
import app.ui.FilterListFragment;
import app.ui.UserRuleFragment;
import app.download.BitmapUtils;
import org.dalvolor.b2.R;
import kotlin.jvm.internal.Intrinsics;

public final class AdBlockFragment extends BaseSettingsFragment {
    @Override
    public final void onCreatePreferences(Bundle bundle, String str) {
        addPreferencesFromResource(R.xml.preference_adblock);
        updateAdBlockSummary();
    }

    /**
     * The summary string resource must take three format arguments in this order: blocked count,
     * rule count, formatted size. If the XML has no preference under the sp_ad_block key, nothing
     * is updated.
     */
    public final void updateAdBlockSummary() {
        SwitchPreference switchPreference = (SwitchPreference) findPreference(getString(R.string.sp_ad_block));
        if (switchPreference != null) {
            String string = getString(R.string.setting_summary_adblock_on);
            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.setting_summary_adblock_on)");
            Object[] objArr = new Object[3];
            AdBlocker adBlocker = AdBlocker.INSTANCE;
            objArr[0] = AdBlocker.blockedCount;
            objArr[1] = PrefsKt.getPrefs().getInt("ad_num", 0);
            // formatFileSize turns the stored byte count into a localized size string with a unit,
            // so a missing value, which defaults to 0, shows as a zero size instead of failing.
            objArr[2] = Formatter.formatFileSize(requireContext(), PrefsKt.getPrefs().getLong("ad_size", 0L));
            switchPreference.setSummaryOn(String.format(string, objArr));
        }
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The reload runs before the summary update, so the summary reads whatever counts the
            // reload leaves behind rather than the ones from before it.
            AdBlocker.INSTANCE.reload(requireContext());
            updateAdBlockSummary();
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Entries are matched by their displayed title, not their key. Changing a title string in
        // resources therefore changes which branch is taken, and a preference with no title
        // matches neither branch.
        CharSequence charSequence = preference.getTitle();
        String str = null;
        if (charSequence != null) {
            str = charSequence.toString();
        }
        if (Intrinsics.areEqual(str, getString(R.string.setting_title_rule_subscribe))) {
            BitmapUtils.navigate(this, new FilterListFragment(), null);
        } else if (Intrinsics.areEqual(str, getString(R.string.setting_title_user_rule))) {
            BitmapUtils.navigate(this, new UserRuleFragment(), null);
        }
        // Super is called for every click, so the default preference handling still runs after any
        // navigation started above.
        return super.onPreferenceTreeClick(preference);
    }
}
