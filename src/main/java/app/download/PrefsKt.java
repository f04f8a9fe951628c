package app.download;

import android.content.SharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import org.dalvolor.b2.BrowserApp;
import org.dalvolor.b2.R;

/**
 * Static accessors over one SharedPreferences; every getter reads the current stored value.
 */
public final class PrefsKt {
    /**
     * The one object, for callers that reach the static members through it.
     */
    public static final PrefsKt INSTANCE = new PrefsKt();

    /** The same object under the name some callers use. */
    public static final PrefsKt instance = INSTANCE;

    /**
     * Read when the class initializes, so the BrowserApp instance must exist before PrefsKt is
     * first touched.
     */
    public static final BrowserApp app = BrowserApp.Companion.getInstance();

    /** The application context under the names some callers use. */
    public static final BrowserApp context = app;
    public static final BrowserApp appContext = app;
    public static final BrowserApp application = app;

    /**
     * PrefsInitializer supplies the value; getPrefs casts it, so it must stay a SharedPreferences.
     */
    public static final Lazy prefs = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED,
      PrefsInitializer.INSTANCE);

    public static SharedPreferences getPrefs() {
        Object value = prefs.getValue();
        return (SharedPreferences) value;
    }

    public static boolean getAutoCaptureResource() {
        return getPrefs().getBoolean("sp_auto_capture_resource", true);
    }

    public static boolean getSearchPanelShowPrompt() {
        return getPrefs().getBoolean("sp_search_panel_show_prompt", true);
    }

    public static boolean getSearchPanelShowHotspot() {
        return getPrefs().getBoolean("sp_search_panel_show_hotspot", true);
    }

    public static boolean getSearchPanelShowHistory() {
        return getPrefs().getBoolean("sp_search_panel_show_history", true);
    }

    public static boolean getTabCardStyle() {
        return getPrefs().getBoolean("sp_tab_card_style", false);
    }

    public static boolean isSearchSuggestEnabled() {
        // Engine 0 means suggestions are off.
        return getSearchSuggestEngine() != 0;
    }

    public static int getSearchSuggestEngine() {
        // List-style settings are stored as strings and parsed. A non-numeric stored value throws
        // NumberFormatException.
        String value = getPrefs().getString("sp_search_suggest_engine", "0");
        return Integer.parseInt(value);
    }

    public static boolean getNightMode() {
        // The key comes from a string resource on each call; it must equal the key the setting is
        // written under.
        return getPrefs().getBoolean(app.getString(R.string.sp_night_mode), false);
    }

    public static int getAppLayout() {
        String value = getPrefs().getString(app.getString(R.string.sp_app_layout), "0");
        return Integer.parseInt(value);
    }

    public static int getFullBrowser() {
        String value = getPrefs().getString(app.getString(R.string.sp_full_browser), "0");
        return Integer.parseInt(value);
    }

    public static String getFontStyleTypeface() {
        String value = getPrefs().getString("sp_font_style_typeface", "");
        return value;
    }

    public static int getToolbarHeight() {
        // getInt throws ClassCastException if the key was stored as another type, so int settings
        // must be written as Integer.
        return getPrefs().getInt("sp_toolbar_height", 56);
    }

    public static boolean getSystemShareMenu() {
        return getPrefs().getBoolean("sp_system_share_menu", false);
    }

    public static int getRestoreTabs() {
        // Unlike the other list settings, this defaults to 1, not 0.
        String value = getPrefs().getString(app.getString(R.string.sp_restore_tabs), "1");
        return Integer.parseInt(value);
    }

    /** Set when a setting changed (setSpChange); the browser screen reads and clears it. */
    public static boolean getSpChange() {
        return getPrefs().getBoolean(app.getString(R.string.sp_sp_change), false);
    }

    public static void setSpChange(boolean value) {
        String key = app.getString(R.string.sp_sp_change);
        putPref(key, value);
    }

    /**
     * 首页设置
     */
    public static String getHomepageAddress() {
        // An empty string means no homepage address is set.
        return getPrefs().getString(app.getString(R.string.sp_homepage_address), "");
    }

    public static boolean getSimpleHomepage() {
        return getPrefs().getBoolean("sp_simple_homepage", false);
    }

    public static boolean getHomepageHideAddIcon() {
        return getPrefs().getBoolean("sp_homepage_hide_add_icon", false);
    }

    public static int getHomepageIconRadius() {
        return getPrefs().getInt("sp_homepage_icon_radius", 30);
    }

    public static int getHomepageTopDistance() {
        return getPrefs().getInt("sp_homepage_top_distance", 210);
    }

    public static int getHomepageIconTransparency() {
        return getPrefs().getInt("sp_homepage_icon_transparency", 0);
    }

    public static int getHomepageIconSize() {
        String value = getPrefs().getString("sp_homepage_icon_size", "1");
        return Integer.parseInt(value);
    }

    public static boolean getHomepageWhiteIcon() {
        return getPrefs().getBoolean("sp_homepage_white_icon", false);
    }

    /**
     * 标签&书签
     */
    public static int getBookmarkSortBy() {
        return getPrefs().getInt("sp_bookmark_sort_by", 0);
    }

    /**
     * 下载
     */
    public static String getExternalDownloaderPkg() {
        String value = getPrefs().getString("external_downloader_pkg", "");
        return value;
    }

    /**
     * 网页设置
     */
    public static int getRenderingColor() {
        return getPrefs().getInt("sp_rendering_color", 5000);
    }

    public static int getRenderingColorBright() {
        return getPrefs().getInt("sp_rendering_color_bright", 100);
    }

    public static int getImageChoice() {
        return getPrefs().getInt("sp_image_choice", 0);
    }

    public static boolean getInstantTranslate() {
        return getPrefs().getBoolean("sp_instant_translate", false);
    }

    public static void setImageChoice(int value) {
        putPref("sp_image_choice", value);
    }

    public static boolean getDesktop() {
        return getPrefs().getBoolean(app.getString(R.string.sp_desktop), false);
    }

    public static boolean getIncognito() {
        return getPrefs().getBoolean(app.getString(R.string.sp_incognito), false);
    }

    public static boolean getJavascript() {
        return getPrefs().getBoolean(app.getString(R.string.sp_javascript), true);
    }

    public static void setConsole(boolean value) {
        String key = app.getString(R.string.sp_console);
        putPref(key, value);
    }

    /**
     * 播放设置
     */
    public static float getPlayerSpeed() {
        // Stored as a float; 1.0 is normal speed.
        return getPrefs().getFloat("sp_player_speed", 1.0f);
    }

    public static void setPlayerScale(int value) {
        putPref("sp_player_scale", value);
    }

    public static int getVolume() {
        String value = getPrefs().getString(app.getString(R.string.sp_volume), "0");
        return Integer.parseInt(value);
    }

    public static int getWriteClipboard() {
        String value = getPrefs().getString("sp_write_clipboard", "0");
        return Integer.parseInt(value);
    }

    public static int getGestureDragLeft() {
        return getPrefs().getInt(app.getString(R.string.sp_gesture_drag_left), 5);
    }

    public static int getGestureDragRight() {
        return getPrefs().getInt(app.getString(R.string.sp_gesture_drag_right), 6);
    }

    public static String getWebdavUrl() {
        String value = getPrefs().getString(app.getString(R.string.sp_webdav_url),
          "https://dav.jianguoyun.com/dav/MilkBrowser/");
        return value;
    }

    public static String getWebdavAccount() {
        String value = getPrefs().getString(app.getString(R.string.sp_webdav_account), "");
        return value;
    }

    public static String getWebdavPassword() {
        String value = getPrefs().getString(app.getString(R.string.sp_webdav_password), "");
        return value;
    }

    /**
     * The address of an outside host the app fetches from (the start-up work's hot words and
     * update check, the shake's pictures), kept under key; defaultUrl, the address the app names,
     * when none is set. Runs and tests set it to a server on 127.0.0.1.
     */
    public static String getHostUrl(String key, String defaultUrl) {
        return getPrefs().getString(key, defaultUrl);
    }

    public static int getWebdavSyncAutoInterval() {
        String value = getPrefs().getString(app.getString(R.string.sp_webdav_sync_auto_interval), "0");
        return Integer.parseInt(value);
    }

    public static boolean getFileManagerHiddenFile() {
        return getPrefs().getBoolean("sp_file_manager_hidden_file", false);
    }

    public static boolean getFileManagerGridLayout() {
        return getPrefs().getBoolean("sp_file_manager_grid_layout", false);
    }

    /**
     * Picks the editor method from the runtime type. Any other type is stored as its toString text
     * and must be read back with getString. A null value throws NullPointerException. Each call
     * opens its own editor and applies asynchronously.
     */
    public static final void putPref(String key, Object value){
        if (value instanceof String) {
            getPrefs().edit().putString(key, (String) value).apply();
        } else if (value instanceof Integer) {
            getPrefs().edit().putInt(key, ((Integer) value).intValue()).apply();
        } else if (value instanceof Boolean) {
            getPrefs().edit().putBoolean(key, ((Boolean) value).booleanValue()).apply();
        } else if (value instanceof Float) {
            getPrefs().edit().putFloat(key, ((Float) value).floatValue()).apply();
        } else if (value instanceof Long) {
            getPrefs().edit().putLong(key, ((Long) value).longValue()).apply();
        } else {
            getPrefs().edit().putString(key, value.toString()).apply();
        }
    }

    /** The application context (the BrowserApp instance), for callers that call it. */
    public static BrowserApp app() {
        return app;
    }

    /** getPrefs under the names some callers use. */
    public static SharedPreferences getPreferences() {
        return getPrefs();
    }

    public static SharedPreferences preferences() {
        return getPrefs();
    }

    public static SharedPreferences sharedPreferences() {
        return getPrefs();
    }

    public static SharedPreferences prefs() {
        return getPrefs();
    }

    /** putPref under the names callers use; each stores the value by its runtime type. */
    public static void put(String key, Object value) {
        putPref(key, value);
    }

    public static void setPref(String key, Object value) {
        putPref(key, value);
    }

    public static void setPrefValue(String key, Object value) {
        putPref(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putPref(key, value);
    }

    public static void putBoolean(String key, boolean value) {
        putPref(key, value);
    }

    public static void setPrefBoolean(String key, boolean value) {
        putPref(key, value);
    }

    public static void putInt(String key, int value) {
        putPref(key, value);
    }

    public static void setInt(String key, int value) {
        putPref(key, value);
    }

    public static void putString(String key, String value) {
        putPref(key, value);
    }

    public static void setStringPref(String key, String value) {
        putPref(key, value);
    }

    public static void setPrefString(String key, String value) {
        putPref(key, value);
    }

    /** Stores the bookmark sort order (read back by getBookmarkSortBy) under key. */
    public static void setBookmarkSortBy(String key, int value) {
        putPref(key, value);
    }

    /**
     * Stores the font file path under key (the font-file chooser calls it by this name; it is
     * read back by getFontStyleTypeface / getFontPath).
     */
    public static void getSpFontStyleTypeface(String key, String value) {
        putPref(key, value);
    }

    /** A layout change is reported through the same "settings changed" flag as setSpChange. */
    public static void setLayoutChanged(boolean value) {
        setSpChange(value);
    }

    /** The bookmark sort order (getBookmarkSortBy). */
    public static int getSortMode() {
        return getBookmarkSortBy();
    }

    /** Whether the file manager shows hidden files (getFileManagerHiddenFile). */
    public static boolean getHiddenFileChecked() {
        return getFileManagerHiddenFile();
    }

    /** Whether the file manager lays files out in a grid (getFileManagerGridLayout). */
    public static boolean getGridLayout() {
        return getFileManagerGridLayout();
    }

    /** The player speed as text, e.g. "1.0"; Float.parseFloat reads it back. */
    public static String getPlaybackSpeed() {
        return String.valueOf(getPlayerSpeed());
    }

    public static boolean isIncognito() {
        return getIncognito();
    }

    /** The user's font file path (the same setting as getFontStyleTypeface); "" when none. */
    public static String getFontPath() {
        return getFontStyleTypeface();
    }

    /** The home logo row is left out on the simple homepage. */
    public static boolean isLogoHidden() {
        return getSimpleHomepage();
    }

    /**
     * The tab switcher in card style covers the whole screen, so the browser under it is hidden;
     * the list style overlays it.
     */
    public static boolean shouldHideBrowser() {
        return getTabCardStyle();
    }

    /** Video detection on pages is the automatic resource capture setting. */
    public static boolean isVideoDetectEnabled() {
        return getAutoCaptureResource();
    }

    /** The find-in-page bar takes the toolbar's height (dp). */
    public static int getFindBarHeight() {
        return getToolbarHeight();
    }

    /** The ad-mark bottom menu takes the toolbar's height (dp). */
    public static int menuHeight() {
        return getToolbarHeight();
    }
}
