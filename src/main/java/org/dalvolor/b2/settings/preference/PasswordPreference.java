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
        // Only a b_2 summary provider is replaced; any other provider already set is kept.
        if (O instanceof b_2) {
            // Set summary provider
            O = PasswordSummaryProvider.INSTANCE;
            m();
        }
    }

    /**
     * Stateless, so a single shared instance is used.
     */
    public static final class PasswordSummaryProvider implements Preference.f_2 {

        public static final PasswordSummaryProvider INSTANCE = new PasswordSummaryProvider();

        /**
         * Returns a sequence of characters to be displayed as the summary
         * @param preference The Preference object requesting a summary.
         *
         * @return Summary string of preference.
         */
        @Override
        public CharSequence a(Preference preference) {
            // A non-empty value is shown masked by the platform password transformation. For a
            // null or empty value, the summary comes from b_2.a, which is created on first use.
            String text = ((EditTextPreference) preference).W;
            if (!TextUtils.isEmpty(text)) {
                return PasswordTransformationMethod.getInstance().getTransformation(text, null);
            }
            if (b_2.a == null) {
                b_2.a = new b_2();
            }
            return b_2.a.a(((EditTextPreference) preference));
        }

    }

}
