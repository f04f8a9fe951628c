/*
 * Supplies the app's default SharedPreferences, read through the application held in PrefsKt.app,
 * as the zero-argument function that PrefsKt.prefs evaluates lazily, once.
 */
package app.download;

import androidx.preference.PreferenceManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Initializes preferences.
 */
public final class PrefsInitializer extends Lambda<Object> implements Function0<Object> {

    public static final PrefsInitializer INSTANCE = new PrefsInitializer();

    @Override
    public Object invoke() {
        return PreferenceManager.getDefaultSharedPreferences(PrefsKt.app);
    }

    public PrefsInitializer() {
        super(0);
    }

}
