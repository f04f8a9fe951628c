package org.dalvolor.b2.settings.preference;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

public final class PasswordPreference extends EditTextPreference {

    public PasswordPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only a SimpleSummaryProvider is replaced; any other provider already set is kept.
        if (getSummaryProvider() instanceof EditTextPreference.SimpleSummaryProvider) {
            // Set summary provider
            setSummaryProvider(PasswordSummaryProvider.INSTANCE);
            notifyChanged();
        }
    }

    /**
     * Stateless, so a single shared instance is used.
     */
    public static final class PasswordSummaryProvider implements Preference.SummaryProvider<EditTextPreference> {

        public static final PasswordSummaryProvider INSTANCE = new PasswordSummaryProvider();

        /**
         * Returns a sequence of characters to be displayed as the summary
         * @param preference The Preference object requesting a summary.
         *
         * @return Summary string of preference.
         */
        @Override
        public CharSequence provideSummary(EditTextPreference preference) {
            // A non-empty value is shown masked by the platform password transformation. For a
            // null or empty value, the summary comes from the shared SimpleSummaryProvider.
            String text = preference.getText();
            if (!TextUtils.isEmpty(text)) {
                return PasswordTransformationMethod.getInstance().getTransformation(text, null);
            }
            return EditTextPreference.SimpleSummaryProvider.getInstance().provideSummary(preference);
        }

    }

}
