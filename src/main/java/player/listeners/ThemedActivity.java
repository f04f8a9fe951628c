/*
 * Base activity that applies a chosen language and a day or night theme, and reports pause and
 * resume to MobclickAgent. attachBaseContext reads sp_language, maps it to a locale and passes on
 * a context built with that configuration. onCreate then picks DarkTheme or AppTheme from the
 * stored night-mode flag. On Android 10 and later, while follow-system is on, it first copies the
 * system's night state into that flag.
 */
package player.listeners;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.appcompat.app.AppCompatActivity;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

/**
 * Activity with theme and language switching support
 * 主题与语言切换支持
 */
public class ThemedActivity extends AppCompatActivity {

    /**
     * Holds the base context as it was passed in, before any locale wrapping.
     */
    public Context context;

    @Override
    public void attachBaseContext(Context newBase) {
        context = newBase;
        if (newBase != null) {
            Configuration config = newBase.getResources().getConfiguration();

            // The language is stored as a string and defaults to "0" when missing; a non-numeric
            // value throws NumberFormatException.
            int layout = Integer.parseInt(PrefsKt.getPrefs().getString(PrefsKt.app.getString(R.string.sp_language), "0"));
            Locale locale;

            // 0 keeps the system's first locale, 1 is English and 2 is Chinese for China; any
            // other number uses Locale.getDefault().
            switch (layout) {
                case 1:
                    locale = Locale.ENGLISH;
                    break;
                case 2:
                    locale = Locale.CHINA;
                    break;
                case 0:
                    // Before N only the single config.locale field exists; from N the first entry
                    // of the locale list is used.
                    locale = Build.VERSION.SDK_INT < Build.VERSION_CODES.N ? config.locale : config.getLocales().get(0);
                    break;
                default:
                    locale = Locale.getDefault();
                    break;
            }

            config.setLocale(locale);
            Resources resources = newBase.getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            // Updates the existing resources in place. Before N, newBase is passed on unwrapped,
            // so this update is what carries the locale there.
            resources.updateConfiguration(config, displayMetrics);

            newBase = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? newBase.createConfigurationContext(config) : newBase;
        }

        // A null newBase skips all locale handling and is passed on unchanged.
        super.attachBaseContext(newBase);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (PrefsKt.getPrefs().getBoolean("sp_night_mode_follow_system", true)) {
                // True when the configuration's night bits equal UI_MODE_NIGHT_YES; the result
                // overwrites the stored night-mode preference.
                boolean nightModeFlags = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
                String nightMode = PrefsKt.app.getString(R.string.sp_night_mode);
                PrefsKt.setBoolean(nightMode, nightModeFlags);
            }
        }

        // The theme must be set before any content view is inflated for it to take effect.
        if (PrefsKt.getNightMode()) {
            setTheme(R.style.DarkTheme);
        } else {
            setTheme(R.style.AppTheme);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each onPause here is matched by an onResume report below, keeping the analytics session
        // calls paired.
        MobclickAgent.onPause(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);

    }
}
