package app.download;

import androidx.preference.PreferenceManager;

/**
 * Initializes preferences.
 */
public final class PrefsInitializer extends p6.g_2 implements o6.a_2 {

    public static final PrefsInitializer INSTANCE = new PrefsInitializer();

    @Override
    public Object invoke() {
        // Returns the app's default SharedPreferences for PrefsKt.app. PrefsKt.getPrefs casts this
        // result.
        return PreferenceManager.getDefaultSharedPreferences(PrefsKt.app);
    }

    public PrefsInitializer() {
        super(0);
    }

}
