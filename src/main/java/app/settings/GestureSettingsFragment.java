package app.settings;

import android.os.Bundle;

import org.dalvolor.b2.R;

/**
 * Shows the gesture preferences from its XML with no extra handling.
 */
public final class GestureSettingsFragment extends BaseSettingsFragment {
    @Override
    public void f1(Bundle savedInstanceState, String rootKey) {
        e1(R.xml.preference_gesture);
    }
}
