/*
 * Holds the user's layouts for two action bars, the main menu and the context menu as static lists
 * built lazily. Each getter builds its list on first use from built-in defaults and the JSON saved
 * in the default SharedPreferences under its key. It then returns the same cached list on every
 * call. Within this class, only the matching reset method clears a cache: it removes the saved key
 * and nulls the field, so the next getter call rebuilds the list from the defaults.
 */
package app.download;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.model.TabItem;
import kotlin.collections.CollectionsKt;
import kotlin.io.CloseableKt;

/**
 * 工具栏与菜单的布局配置
 */
public final class ToolbarLayouts {

    /**
     * These are the cached lists, null until first read and again after a reset; the getters
     * return these same mutable instances.
     */
    public static List<String> actionbar1Items;
    public static List<String> actionbar2Items;
    public static List<String> mainMenuItems;
    public static List<TabItem> contextMenuItems;

    /**
     * 当前操作栏1项列表
     */
    public static List<String> getActionbar1Items() {
        if (actionbar1Items == null) {
            List<String> defaultItems = CollectionsKt.mutableListOf(new String[]{"left", "right", "home", "tab", "menu"});
            String json = PrefsKt.getPrefs().getString("sp_app_layout_actionbar1", null);
            // A missing or empty saved value keeps the five defaults.
            if (json == null || json.length() == 0) {
                actionbar1Items = defaultItems;
            } else {
                try {
                    // Saved entries overwrite the defaults position by position. For example, a
                    // saved array ["home","menu"] gives home, menu, home, tab, menu.
                    JSONArray jsonArray = new JSONArray(json);
                    int i = 0;
                    int length = jsonArray.length();
                    if (length > 0) {
                        do {
                            int i2 = i + 1;
                            String value = jsonArray.optString(i);
                            defaultItems.set(i, value);
                            i = i2;
                        } while (i < length);
                    }
                    actionbar1Items = defaultItems;
                } catch (JSONException e) {
                    actionbar1Items = defaultItems;
                }
            }
        }
        return actionbar1Items;
    }

    public static void resetActionbar1(List<String> v) {
        // Removing the key and nulling the cache makes the next getActionbar1Items call rebuild
        // from the defaults.
        PrefsKt.getPrefs().edit().remove("sp_app_layout_actionbar1").apply();
        actionbar1Items = null;
    }

    /**
     * 当前操作栏2项列表
     */
    public static List<String> getActionbar2Items() {
        if (actionbar2Items == null) {
            // Same rebuild as getActionbar1Items, with these five defaults and the key
            // sp_app_layout_actionbar2.
            List<String> defaultItems = CollectionsKt.mutableListOf(new String[]{"mark", "box", "reload", "tab", "menu"});
            String json = PrefsKt.getPrefs().getString("sp_app_layout_actionbar2", null);
            if (json == null || json.length() == 0) {
                actionbar2Items = defaultItems;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int i = 0;
                    int length = jsonArray.length();
                    if (length > 0) {
                        do {
                            int i2 = i + 1;
                            String value = jsonArray.optString(i);
                            defaultItems.set(i, value);
                            i = i2;
                        } while (i < length);
                    }
                    actionbar2Items = defaultItems;
                } catch (JSONException e) {
                    actionbar2Items = defaultItems;
                }
            }
        }
        return actionbar2Items;
    }

    public static void resetActionbar2(List<String> v) {
        // Removing the key and nulling the cache makes the next getActionbar2Items call rebuild
        // from the defaults.
        PrefsKt.getPrefs().edit().remove("sp_app_layout_actionbar2").apply();
        actionbar2Items = null;
    }

    /**
     * 当前主菜单项列表
     */
    public static List<String> getMainMenuItems() {
        if (mainMenuItems == null) {
            // Same position-by-position overlay as the action bars, over these 29 defaults and the
            // key sp_app_layout_main_menu.
            List<String> defaultItems = CollectionsKt.mutableListOf(new String[]{"share", "find", "desktop", "img", "night", "speeddial", "shortcut", "print", "save", "translate", "bookmark", "history", "download", "offline", "setting", "source", "resource", "read", "tts", "picMode", "screenshot", "log", "ua", "js", "tabHistory", "webSetup", "qrCode", "markAD", "cleaner"});
            String json = PrefsKt.getPrefs().getString("sp_app_layout_main_menu", null);
            if (json == null || json.length() == 0) {
                mainMenuItems = defaultItems;
            } else {
                try {
                    JSONArray jsonArray = new JSONArray(json);
                    int i = 0;
                    int length = jsonArray.length();
                    if (length > 0) {
                        do {
                            int i2 = i + 1;
                            String value = jsonArray.optString(i);
                            defaultItems.set(i, value);
                            i = i2;
                        } while (i < length);
                    }
                    mainMenuItems = defaultItems;
                } catch (JSONException e) {
                    mainMenuItems = defaultItems;
                }
            }
        }
        return mainMenuItems;
    }

    public static void resetMainMenu(List<String> v) {
        // Removing the key and nulling the cache makes the next getMainMenuItems call rebuild from
        // the defaults.
        PrefsKt.getPrefs().edit().remove("sp_app_layout_main_menu").apply();
        mainMenuItems = null;
    }

    /**
     * 当前上下文菜单项列表
     */
    public static List<TabItem> getContextMenuItems() {
        if (contextMenuItems == null) {
            //先以默认生成激活状态，再根据prefer设置修改
            TabItem[] items = new TabItem[12];
            TabItem newTab = new TabItem();
            newTab.active = true;
            newTab.id = "new_tab";
            items[0] = newTab;
            TabItem bgTab = new TabItem();
            bgTab.active = true;
            bgTab.id = "bg_tab";
            items[1] = bgTab;
            TabItem copyLink = new TabItem();
            copyLink.active = true;
            copyLink.id = "copy_link";
            items[2] = copyLink;
            TabItem copyText = new TabItem();
            copyText.active = true;
            copyText.id = "copy_text";
            items[3] = copyText;
            TabItem copyImgLink = new TabItem();
            copyImgLink.active = true;
            copyImgLink.id = "copy_img_link";
            items[4] = copyImgLink;
            TabItem openImg = new TabItem();
            openImg.active = true;
            openImg.id = "open_img";
            items[5] = openImg;
            TabItem searchImg = new TabItem();
            searchImg.active = true;
            searchImg.id = "search_img";
            items[6] = searchImg;
            TabItem download = new TabItem();
            download.active = true;
            download.id = "download";
            items[7] = download;
            TabItem share = new TabItem();
            share.active = true;
            share.id = "share";
            items[8] = share;
            TabItem qrcodeScan = new TabItem();
            qrcodeScan.active = true;
            qrcodeScan.id = "qrcode_scan";
            items[9] = qrcodeScan;
            TabItem selectText = new TabItem();
            selectText.active = true;
            selectText.id = "select_text";
            items[10] = selectText;
            TabItem markAd = new TabItem();
            markAd.active = true;
            markAd.id = "mark_ad";
            items[11] = markAd;
            // Twelve defaults, all active, in this order; they are used as they stand when nothing
            // is saved.
            List<TabItem> defaultItems = CollectionsKt.mutableListOf(items);
            // Unlike the other lists, the saved form is one JSON object per line, with an id and
            // an optional active flag that defaults to true. For example, the lines {"id":"share"}
            // and {"id":"download","active":false} yield exactly those two items.
            String json = PrefsKt.getPrefs().getString("sp_app_layout_context_menu", null);
            if (json == null || json.length() == 0) {
                contextMenuItems = defaultItems;
            } else {
                try {
                    // Saved lines replace the defaults entirely instead of overlaying them by
                    // position, so an id missing from the saved text is absent from the list.
                    defaultItems.clear();
                    BufferedReader reader = new BufferedReader(new StringReader(json));
                    try {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) {
                                break;
                            }
                            // A line that is not a JSON object throws JSONException, which passes
                            // through the reader's close and reaches the JSONException handler
                            // below.
                            JSONObject jsonItem = new JSONObject(line);
                            TabItem item = new TabItem();
                            item.id = jsonItem.optString("id");
                            item.active = jsonItem.optBoolean("active", true);
                            defaultItems.add(item);
                        }
                    } catch (Throwable e) {
                        // closeFinally closes the reader before the exception is rethrown, and any
                        // failure while closing is attached to the exception in flight.
                        CloseableKt.closeFinally(reader, e);
                        throw e;
                    }
                    CloseableKt.closeFinally(reader, null);
                    contextMenuItems = defaultItems;
                } catch (JSONException e) {
                    contextMenuItems = defaultItems;
                } catch (IOException e) {
                    // readLine declares IOException even on a StringReader, so it is rethrown
                    // unchecked through sneakyThrow.
                    throw sneakyThrow(e);
                }
            }
        }
        return contextMenuItems;
    }

    public static void resetContextMenu(List<TabItem> v) {
        // Removing the key and nulling the cache makes the next getContextMenuItems call rebuild
        // the twelve active defaults.
        PrefsKt.getPrefs().edit().remove("sp_app_layout_context_menu").apply();
        contextMenuItems = null;
    }

    // Rethrows a checked exception without wrapping or declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the checked exception is thrown unchanged and
        // unwrapped. The RuntimeException return type only lets callers write throw
        // sneakyThrow(e).
        throw (T) thrown;
    }
}
