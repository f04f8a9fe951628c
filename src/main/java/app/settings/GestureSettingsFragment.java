/*
 * Shows the gesture settings screen, built entirely from the preference_gesture XML resource.
 */
package app.settings;

import android.os.Bundle;

import org.dalvolor.b2.R;

public final class GestureSettingsFragment extends BaseSettingsFragment {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_gesture);
    }
}
