/*
 * Serves as a single click handler for fifteen different screens. Each constructor stores a kind
 * code and two captured objects. onClick switches on that code, casts first and second back to
 * their real types, and runs the matching action. Kinds 0, 1 and 12 pass the click and an adapter
 * position to a stored callback. The other kinds open dialogs or popup menus, restore tabs, resize
 * a floating video window, enter picture-in-picture, or rewrite the search box text. Kinds 3 and 9
 * keep their state in shared Ref holders, so repeated clicks alternate between two behaviours.
 */
package app.files.ui;

import app.browser.ConfirmActionListener;
import app.browser.MediaItem;
import app.browser.ui.CustomWebView;
import app.browser.ui.HomeMenuClickListener;
import app.browser.ui.MenuItemAction;
import app.browser.ui.VideoControlView;
import app.bookmark.model.Script;
import app.bookmark.model.SpeedDial;
import app.bookmark.model.UserAgent;
import app.download.AppUtils;
import app.download.BitmapUtils;
import app.download.PrefsKt;
import app.ui.BookmarkFragment;
import app.ui.BrowserFragment;
import app.ui.ScriptListFragment;
import app.ui.WebViewManagerView;
import app.ui.TabListFragment;
import app.ui.MenuItemClickListener;
import app.ui.SearchFragment;
import app.ui.WebResourceFragment;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Rational;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.service.FloatingVideoService;
import org.dalvolor.b2.widget.FixVideoView;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.databinding.BrowserBinding;
import binding.PlayerLayoutBinding;
import app.databinding.SearchBarBinding;
import app.databinding.VideoH5ExpandBinding;
import org.dalvolor.b2.widget.AutoCompleteEditText;
import app.databinding.ConsoleBinding;
import app.dialog.DialogBuilder;
import app.util.ToastUtils;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick. It is set only by the constructors, each of which uses
     * its own value from 0 to 14.
     */
    public final int kind;
    /**
     * The first captured object. Its type depends on kind: for example, a Context for kinds 2 and
     * 13, and a BrowserFragment for kinds 6 and 7.
     */
    public final Object first;
    /**
     * The second captured object. The branch for the stored kind casts it, so it must match the
     * constructor that was used.
     */
    public final Object second;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        // These scratch locals are shared by several branches. consoleGone starts at 1 and is read
        // only by kind 6.
        FrameLayout frameLayout = null;
        RelativeLayout relativeLayout = null;
        Object value = null;
        int consoleGone = 1;
        switch (kind) {
            case 0: {
                // Kind 0 passes the clicked view and the holder's current adapter position to the
                // adapter's listener. Nothing happens when no listener is set. The position can be
                // RecyclerView.NO_POSITION (-1) when the holder is not bound at that moment.
                BaseBindingAdapter bindingAdapter = (BaseBindingAdapter) this.first;
                BaseBindingAdapter.BindingViewHolder holder = (BaseBindingAdapter.BindingViewHolder) this.second;
                Intrinsics.checkNotNullParameter(bindingAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Function2 itemClickListener = bindingAdapter.itemClickListener;
                if (itemClickListener != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    itemClickListener.invoke(view, Integer.valueOf(holder.getAdapterPosition()));
                    return;
                }
                return;
            }
            case 1: {
                // Kind 1 works like kind 0, but for ItemListAdapter and its clickAction callback.
                ItemListAdapter listAdapter = (ItemListAdapter) this.first;
                ItemListAdapter.ItemViewHolder holder = (ItemListAdapter.ItemViewHolder) this.second;
                Intrinsics.checkNotNullParameter(listAdapter, "this$0");
                Intrinsics.checkNotNullParameter(holder, "$holder");
                Function2 clickAction = listAdapter.clickAction;
                if (clickAction != null) {
                    Intrinsics.checkNotNullExpressionValue(view, "it");
                    clickAction.invoke(view, Integer.valueOf(holder.getAdapterPosition()));
                    return;
                }
                return;
            }
            case 2: {
                Context context = (Context) this.first;
                Intent intent = (Intent) this.second;
                Intrinsics.checkNotNullParameter(context, "$context");
                try {
                    // Any Exception thrown while starting the activity, such as when no app can
                    // handle the intent, is caught here. Its message is shown as a toast and it is
                    // reported through MobclickAgent, so it never leaves onClick.
                    context.startActivity(intent);
                    return;
                } catch (Exception e) {
                    ToastUtils.show(context, String.valueOf(e.getMessage()));
                    MobclickAgent.reportError(context, e);
                    return;
                }
            }
            case 3: {
                // Kind 3 toggles the floating video window between the size the service stored and
                // full screen. The flag lives in a BooleanRef, so all listeners built with the
                // same holder share one state.
                Ref.BooleanRef isFullscreen = (Ref.BooleanRef) this.first;
                FloatingVideoService service = (FloatingVideoService) this.second;
                Intrinsics.checkNotNullParameter(isFullscreen, "$isFullscreen");
                Intrinsics.checkNotNullParameter(service, "this$0");
                // The flag holds the state before this click. Fullscreen shrinks back to the
                // window size stored by the service.
                // Otherwise the window grows to the full screen.
                if (isFullscreen.element) {
                    WindowManager.LayoutParams layoutParams = service.layoutParams;
                    if (layoutParams != null) {
                        layoutParams.width = service.windowWidth;
                    }
                    WindowManager.LayoutParams heightParams = service.layoutParams;
                    if (heightParams != null) {
                        heightParams.height = service.windowHeight;
                    }
                    WindowManager windowManager = service.windowManager;
                    if (windowManager != null) {
                        PlayerLayoutBinding playerLayoutBinding = service.views;
                        if (playerLayoutBinding != null) {
                            relativeLayout = (RelativeLayout) playerLayoutBinding.root;
                        }
                        // updateViewLayout applies the new width and height, which were written
                        // into the service's layoutParams object in place just above.
                        windowManager.updateViewLayout(relativeLayout, service.layoutParams);
                    }
                } else {
                    WindowManager.LayoutParams layoutParams = service.layoutParams;
                    if (layoutParams != null) {
                        layoutParams.width = BitmapUtils.getScreenWidth();
                    }
                    WindowManager.LayoutParams heightParams = service.layoutParams;
                    if (heightParams != null) {
                        heightParams.height = BitmapUtils.getScreenHeight();
                    }
                    PlayerLayoutBinding sizeBinding = service.views;
                    FixVideoView sizedVideoView;
                    // When growing to full screen, the video view's own size is also set to the
                    // screen size and a layout pass is requested. The shrink branch leaves the
                    // video size unchanged.
                    if (!(sizeBinding == null || (sizedVideoView = (FixVideoView) sizeBinding.videoView) == null)) {
                        sizedVideoView.setVideoSize(BitmapUtils.getScreenWidth(), BitmapUtils.getScreenHeight());
                    }
                    PlayerLayoutBinding layoutBinding = service.views;
                    FixVideoView laidOutVideoView;
                    if (!(layoutBinding == null || (laidOutVideoView = (FixVideoView) layoutBinding.videoView) == null)) {
                        laidOutVideoView.requestLayout();
                    }
                    WindowManager windowManager = service.windowManager;
                    if (windowManager != null) {
                        PlayerLayoutBinding playerLayoutBinding = service.views;
                        if (playerLayoutBinding != null) {
                            relativeLayout = (RelativeLayout) playerLayoutBinding.root;
                        }
                        windowManager.updateViewLayout(relativeLayout, service.layoutParams);
                    }
                }
                // The flag is flipped only after resizing, so the next click takes the other
                // branch.
                isFullscreen.element = !isFullscreen.element;
                return;
            }
            case 4: {
                // Kind 4 puts items back into the bookmark list. Each map key is a list index and
                // each value is the item for that index. Every insert shifts later items right, so
                // keys land in place only when applied from lowest to highest. With [A, C, E] and
                // keys 1→B and 3→D, inserting at 1 gives [A, B, C, E], then inserting at 3 gives
                // [A, B, C, D, E].
                ArrayMap temp = (ArrayMap) this.first;
                BookmarkFragment bookmarkFragment = (BookmarkFragment) this.second;
                Intrinsics.checkNotNullParameter(temp, "$temp");
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                for (Map.Entry entry : (Iterable<Map.Entry>) temp.entrySet()) {
                    List bookmarks = bookmarkFragment.bookmarks;
                    bookmarks.add(((Number) entry.getKey()).intValue(), entry.getValue());
                    RecyclerView.Adapter adapter = bookmarkFragment.adapter;
                    if (adapter != null) {
                        // Each insert is announced on its own, so the adapter updates single rows
                        // instead of rebinding everything.
                        adapter.notifyItemInserted(((Number) entry.getKey()).intValue());
                    } else {
                        // This is the Kotlin lateinit check: it throws
                        // UninitializedPropertyAccessException when adapter was never assigned.
                        Intrinsics.throwUninitializedPropertyAccessException("adapter");
                        throw null;
                    }
                }
                RecordAdapter recordAdapter = bookmarkFragment.adapter;
                if (recordAdapter != null) {
                    // Once all items are back, any selection state in the adapter is cleared.
                    recordAdapter.unselectAll();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            }
            case 5: {
                // Kind 5 reopens tabs saved in a Bundle. Only keys starting with WEBVIEW_ are
                // used. Keys that do not map to a Bundle are skipped, and a null bundle does
                // nothing.
                Bundle bundle = (Bundle) this.first;
                BrowserFragment browserFragment = (BrowserFragment) this.second;
                Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                if (bundle != null) {
                    Iterable iterable = bundle.keySet();
                    if (iterable != null) {
                        ArrayList keys = new ArrayList();
                        for (Object key : iterable) {
                            String it = (String) key;
                            Intrinsics.checkNotNullExpressionValue(it, "it");
                            if (StringsKt.startsWith(it, "WEBVIEW_", false)) {
                                keys.add(key);
                            }
                        }
                        ArrayList states = new ArrayList();
                        Iterator keyIterator = keys.iterator();
                        while (keyIterator.hasNext()) {
                            Bundle state = bundle.getBundle((String) keyIterator.next());
                            if (state != null) {
                                states.add(state);
                            }
                        }
                        Iterator stateIterator = states.iterator();
                        while (stateIterator.hasNext()) {
                            Bundle state = (Bundle) stateIterator.next();
                            // For each saved state, a new CustomWebView is made the current tab
                            // before restoreState, so the state goes into the view just added. The
                            // tab list is refreshed after each one, and tabs open in the key set's
                            // iteration order.
                            WebViewManagerView tabHost = browserFragment.getTabHost();
                            CustomWebView customWebView = new CustomWebView(browserFragment.getTabHost());
                            tabHost.setCurrentView(customWebView);
                            customWebView.restoreState(state);
                            browserFragment.refreshTabs(true);
                        }
                        return;
                    }
                    return;
                }
                return;
            }
            case 6: {
                // Kind 6 empties the console log, hides the console panel and stores the console
                // setting as off.
                BrowserFragment browserFragment = (BrowserFragment) this.first;
                RecyclerView.Adapter consoleAdapter = (ItemListAdapter) this.second;
                Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                Intrinsics.checkNotNullParameter(consoleAdapter, "$consoleAdapter");
                browserFragment.consoleMessages.clear();
                consoleAdapter.notifyDataSetChanged();
                BrowserBinding browserBinding = browserFragment.binding;
                ConsoleBinding consoleBinding;
                FrameLayout consoleLayout;
                // consoleGone stays 1 only when the console root exists and is already GONE (8). A
                // missing binding, or a panel that is VISIBLE or INVISIBLE, sets it to 0 and leads
                // to hiding below.
                if (browserBinding == null || (consoleBinding = browserBinding.console) == null || (consoleLayout = (FrameLayout) consoleBinding.root) == null || consoleLayout.getVisibility() != 8) {
                    consoleGone = 0;
                }
                if (consoleGone == 0) {
                    BrowserBinding browserBinding2 = browserFragment.binding;
                    if (browserBinding2 != null) {
                        ConsoleBinding singleChoiceBinding = browserBinding2.console;
                        if (singleChoiceBinding != null) {
                            frameLayout = (FrameLayout) singleChoiceBinding.root;
                        }
                    }
                    if (frameLayout != null) {
                        frameLayout.setVisibility(8);
                    }
                }
                // The setting is stored as off whether or not the panel was found.
                PrefsKt.setConsole(false);
                return;
            }
            case 7: {
                // Kind 7 shows a dialog holding an editable copy of the cookie string.
                // ConfirmActionListener is given the EditText and handles the OK press.
                BrowserFragment browserFragment = (BrowserFragment) this.first;
                String cookies = (String) this.second;
                Intrinsics.checkNotNullParameter(browserFragment, "this$0");
                EditText editText = new EditText(browserFragment.getContext());
                // Colour 0 is fully transparent, which removes the EditText's own background
                // inside the dialog.
                editText.setBackgroundColor(0);
                editText.setText(cookies);
                DialogBuilder dialogBuilder = new DialogBuilder(browserFragment.requireContext(), 0);
                dialogBuilder.setTitle("Edit Cookies");
                dialogBuilder.setView(editText);
                dialogBuilder.setPositiveButton(android.R.string.ok, new ConfirmActionListener(editText));
                dialogBuilder.show();
                return;
            }
            case 8: {
                // Kind 8 passes the script's code to the fragment's callback when one is set.
                // checkNotNull throws a NullPointerException when the script's code is null.
                ScriptListFragment albumFragment = (ScriptListFragment) this.first;
                Script itemData = (Script) this.second;
                Intrinsics.checkNotNullParameter(albumFragment, "this$0");
                Intrinsics.checkNotNullParameter(itemData, "$itemData");
                Function1 codeCallback = albumFragment.codeCallback;
                if (codeCallback != null) {
                    String code = itemData.code;
                    Intrinsics.checkNotNull(code);
                    codeCallback.invoke(code);
                    return;
                }
                return;
            }
            case 9: {
                // Kind 9 alternates between two clean-ups of the search input, tracked in a shared
                // IntRef. At 0 it normalises characters and sets 1; at 1 it extracts a URL and
                // sets 0. Any other value does nothing.
                Ref.IntRef replaceCount = (Ref.IntRef) this.first;
                SearchFragment searchFragment = (SearchFragment) this.second;
                Intrinsics.checkNotNullParameter(replaceCount, "$replaceCount");
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                int count = replaceCount.element;
                if (count == 0) {
                    SearchBarBinding searchBarBinding = (SearchBarBinding) searchFragment.binding;
                    AutoCompleteEditText input;
                    if (!(searchBarBinding == null || (input = searchBarBinding.input) == null)) {
                        // Characters are rewritten by code: 12288 becomes a plain space, and codes
                        // 65281 to 65374 are shifted down by 65248 into 33 to 126. For example,
                        // 65345 becomes 97, the letter a.
                        char[] charArray = String.valueOf(input.getText()).toCharArray();
                        for (int index = 0; index < charArray.length; index++) {
                            if (charArray[index] == 12288) {
                                charArray[index] = ' ';
                            } else if (charArray[index] > 65280 && charArray[index] < 65375) {
                                charArray[index] = (char) (charArray[index] - 65248);
                            }
                        }
                        String halfWidth = new String(charArray);
                        value = halfWidth;
                        if (!halfWidth.isEmpty()) {
                            // Then every character in the 一 to 龥 range is removed. An empty string
                            // skips the regex.
                            value = Pattern.compile("[一-龥]").matcher(halfWidth).replaceAll("");
                        }
                        Intrinsics.checkNotNullExpressionValue(value, "replaceChinese(Utils.ToD…putBox?.text.toString()))");
                        // This removes all whitespace; the \s* alternative also matches empty
                        // runs, which are replaced by nothing and change no text. For example, "ab
                        // c\n" becomes "abc".
                        Pattern compile = Pattern.compile("\\s*|\t|\r|\n");
                        Intrinsics.checkNotNullExpressionValue(compile, "compile(\"\\\\s*|\\t|\\r|\\n\")");
                        String replaceAll = compile.matcher((CharSequence) value).replaceAll("");
                        Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in…).replaceAll(replacement)");
                        input.setText(replaceAll);
                    }
                    // The counter is set even when the input view is missing, so the next click
                    // still moves on to the second step.
                    replaceCount.element = 1;
                    return;
                } else if (count == 1) {
                    SearchBarBinding searchBarBinding = (SearchBarBinding) searchFragment.binding;
                    AutoCompleteEditText input;
                    if (!(searchBarBinding == null || (input = searchBarBinding.input) == null)) {
                        value = input.getText();
                    }
                    String text = String.valueOf(value);
                    if (StringsKt.contains(text, "http", false)) {
                        text = text.substring(StringsKt.indexOf(text, "http", 0, false), text.length());
                        Intrinsics.checkNotNullExpressionValue(text, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                    }
                    String cleaned = Pattern.compile("[\n`~!@$%^&*()+=—|{}';,\\[\\]<>?！￥…（）【】‘；：”“’。， 、？]").matcher(text).replaceAll("");
                    Intrinsics.checkNotNullExpressionValue(cleaned, "compile(\"[\\n`~!@$%^&*()+…cher(text).replaceAll(\"\")");
                    String trimmed = StringsKt.trim(cleaned).toString();
                    SearchBarBinding searchBarBinding2 = (SearchBarBinding) searchFragment.binding;
                    AutoCompleteEditText input2;
                    if (!(searchBarBinding2 == null || (input2 = searchBarBinding2.input) == null)) {
                        input2.setText(trimmed);
                    }
                    replaceCount.element = 0;
                    return;
                } else {
                    return;
                }
            }
            case 10: {
                // Kind 10 builds a popup of the search engines stored in the database. Each engine
                // gets one item whose id and order equal its list index.
                SearchFragment searchFragment = (SearchFragment) this.first;
                Ref.ObjectRef drawable = (Ref.ObjectRef) this.second;
                Intrinsics.checkNotNullParameter(searchFragment, "this$0");
                Intrinsics.checkNotNullParameter(drawable, "$drawable");
                ContextThemeWrapper themedContext = new ContextThemeWrapper(searchFragment.requireContext(), searchFragment.requireContext().getTheme());
                PopupMenu popupMenu = new PopupMenu(themedContext, view, 0, R.attr.actionOverflowMenuStyle, 0);
                try {
                    int index = 0;
                    for (Object element : AppDatabase.getInstance().getSearchEngineDao().getAll(false)) {
                        int next = index + 1;
                        // The counter check throws if the index ever wraps around to a negative
                        // value.
                        if (index >= 0) {
                            UserAgent userAgent = (UserAgent) element;
                            MenuItem menuItem = popupMenu.getMenu().add(0, index, index, userAgent.title);
                            // The icon is a bitmap drawn from the first character of the title, or
                            // from ? when the title is null, scaled to 32 dp square.
                            String initial = userAgent.title;
                            if (initial == null) {
                                initial = "?";
                            } else {
                                initial = initial.substring(0, 1);
                                Intrinsics.checkNotNullExpressionValue(initial, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                            }
                            Bitmap bitmap = AppUtils.createTextBitmap(initial);
                            Intrinsics.checkNotNullExpressionValue(bitmap, "getThumb(userAgent.title?.substring(0, 1) ?: \"?\")");
                            ((MenuItemImpl) menuItem).setIcon(BitmapUtils.toDrawable(BitmapUtils.scale(bitmap, BitmapUtils.dpToPx(32.0f), BitmapUtils.dpToPx(32.0f)), 0.0f, true));
                            MenuItemImpl itemImpl = (MenuItemImpl) menuItem;
                            // Only selected engines are made checkable and checked, so only they
                            // show a check mark.
                            itemImpl.setCheckable(userAgent.selected);
                            itemImpl.setChecked(userAgent.selected);
                            index = next;
                        } else {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                    }
                } catch (Exception ignored) {
                }
                popupMenu.setOnMenuItemClickListener(new MenuItemClickListener(drawable, searchFragment));
                // The menu is shown through MenuPopupHelper so that setForceShowIcon can make the
                // engine icons visible.
                MenuPopupHelper popupHelper = new MenuPopupHelper(themedContext, (androidx.appcompat.view.menu.MenuBuilder) popupMenu.getMenu(), view, false, R.attr.popupMenuStyle, 0);
                popupHelper.setForceShowIcon(true);
                popupHelper.show();
                // The list view is available only after show(). It is scrolled to the selected
                // engine's index.
                ListView listView = popupHelper.getListView();
                if (listView != null) {
                    listView.setSelection(AppDatabase.getInstance().getSearchEngineDao().getSelectedIndex(false));
                    return;
                }
                return;
            }
            case 11: {
                // Kind 11 treats the item as a tab and opens a WebResourceFragment listing the web
                // resources of the tab's current view. A MediaItem that is not a
                // WebViewManagerView throws ClassCastException here.
                TabListFragment historyFragment = (TabListFragment) this.first;
                MediaItem item = (MediaItem) this.second;
                Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                Intrinsics.checkNotNullParameter(item, "$item");
                WebViewManagerView tab = (WebViewManagerView) item;
                BitmapUtils.showFragment(historyFragment, new WebResourceFragment(tab.getCurrent().getWebResourceList(), 6), null);
                return;
            }
            case 12: {
                // Kind 12 is a generic item click for a RecyclerView. The clicked view must be a
                // direct child of the list, since getChildViewHolder throws otherwise. The
                // callback receives that holder and its adapter position.
                RecyclerView recyclerView = (RecyclerView) this.first;
                Function2 onItemClick = (Function2) this.second;
                Intrinsics.checkNotNullParameter(recyclerView, "$this_setOnItemClickListener");
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                Intrinsics.checkNotNullExpressionValue(holder, "holder");
                onItemClick.invoke(holder, Integer.valueOf(holder.getAdapterPosition()));
                return;
            }
            case 13: {
                // Kind 13 enters picture-in-picture, so the context must be an Activity. Devices
                // without the picture-in-picture feature, or below API 26, get only a toast.
                Context context = (Context) this.first;
                VideoControlView videoControlView = (VideoControlView) this.second;
                Intrinsics.checkNotNullParameter(context, "$context");
                Intrinsics.checkNotNullParameter(videoControlView, "this$0");
                Activity activity = (Activity) context;
                if (!activity.getPackageManager().hasSystemFeature("android.software.picture_in_picture") || Build.VERSION.SDK_INT < 26) {
                    ToastUtils.show(context, "当前设备不支持画中画");
                    return;
                }
                // It requests a 16:9 window, then hides the top bar, the speed list and the lock
                // icon, each only if its binding is present.
                PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).build();
                activity.enterPictureInPictureMode(params);
                VideoH5ExpandBinding controlsBinding = videoControlView.getBinding();
                LinearLayout controls = controlsBinding == null ? null : (LinearLayout) controlsBinding.topLayout;
                if (controls != null) {
                    controls.setVisibility(8);
                }
                VideoH5ExpandBinding overlayBinding = videoControlView.getBinding();
                ViewGroup overlay = overlayBinding == null ? null : overlayBinding.extendSpeedRecyclerView;
                if (overlay != null) {
                    overlay.setVisibility(8);
                }
                VideoH5ExpandBinding coverBinding = videoControlView.getBinding();
                ImageView imageView = coverBinding == null ? null : (ImageView) coverBinding.extendLock;
                if (imageView != null) {
                    imageView.setVisibility(8);
                }
                WebView webView = videoControlView.getWebView();
                if (webView != null) {
                    // This plays the first video element in the page, if there is one. The
                    // script's result is ignored.
                    webView.evaluateJavascript("var video=document.querySelector('video');if(video){ video.play(); }", null);
                    return;
                }
                return;
            }
            default: {
                // Kind 14 is reached through the default branch. It shows a popup on the
                // speed-dial tile with three options: take the site icon, choose a local picture,
                // or pick a colour. The first option's handler also receives the tile's SpeedDial.
                // The other two share HomeMenuClickListener and are told apart by 0 and 1.
                HomeGridLayout homeGridLayout = (HomeGridLayout) this.first;
                SpeedDial gridItem = (SpeedDial) this.second;
                Intrinsics.checkNotNullParameter(homeGridLayout, "this$0");
                Intrinsics.checkNotNullParameter(gridItem, "$gridItem");
                PopupMenu popupMenu = new PopupMenu(homeGridLayout.getContext(), view);
                MenuItem websiteIconItem = popupMenu.getMenu().add(homeGridLayout.getContext().getString(R.string.action_update_to_website_icon));
                MenuItemAction menuItemAction = new MenuItemAction(gridItem, homeGridLayout);
                MenuItemImpl websiteIconImpl = (MenuItemImpl) websiteIconItem;
                websiteIconImpl.setOnMenuItemClickListener(menuItemAction);
                MenuItem localPictureItem = popupMenu.getMenu().add(homeGridLayout.getContext().getString(R.string.action_choose_local_picture));
                HomeMenuClickListener homeMenuClickListener = new HomeMenuClickListener(homeGridLayout, 0);
                MenuItemImpl localPictureImpl = (MenuItemImpl) localPictureItem;
                localPictureImpl.setOnMenuItemClickListener(homeMenuClickListener);
                MenuItem paletteItem = popupMenu.getMenu().add(homeGridLayout.getContext().getString(R.string.action_color_palette));
                HomeMenuClickListener homeMenuClickListener2 = new HomeMenuClickListener(homeGridLayout, 1);
                MenuItemImpl paletteImpl = (MenuItemImpl) paletteItem;
                paletteImpl.setOnMenuItemClickListener(homeMenuClickListener2);
                popupMenu.show();
                return;
            }
        }
    }

    /**
     * Each constructor fixes kind and the meaning of first and second. This one pairs a script
     * list with the Script whose code a click sends.
     */
    public ActionClickListener(ScriptListFragment albumFragment, Script script) {
        this.kind = 8;
        this.first = albumFragment;
        this.second = script;
    }

    /**
     * Kind 14 has no case label; every kind not listed runs the default branch.
     */
    public ActionClickListener(HomeGridLayout homeGridLayout, SpeedDial speedDial) {
        this.kind = 14;
        this.first = homeGridLayout;
        this.second = speedDial;
    }

    /**
     * Listeners built with the same BooleanRef share one full-screen state.
     */
    public ActionClickListener(Ref.BooleanRef booleanHolder, FloatingVideoService floatingVideoService) {
        this.kind = 3;
        this.first = booleanHolder;
        this.second = floatingVideoService;
    }

    public ActionClickListener(Context context, Intent intent) {
        this.kind = 2;
        this.first = context;
        this.second = intent;
    }

    /**
     * The Context must be an Activity, because kind 13 casts it to one on click.
     */
    public ActionClickListener(Context context, VideoControlView videoControlView) {
        this.kind = 13;
        this.first = context;
        this.second = videoControlView;
    }

    public ActionClickListener(RecyclerView recyclerView, Function2 function2) {
        this.kind = 12;
        this.first = recyclerView;
        this.second = function2;
    }

    public ActionClickListener(Bundle bundle, BrowserFragment browserFragment) {
        this.kind = 5;
        this.first = bundle;
        this.second = browserFragment;
    }

    public ActionClickListener(ArrayMap arrayMap, BookmarkFragment bookmarkFragment) {
        this.kind = 4;
        this.first = arrayMap;
        this.second = bookmarkFragment;
    }

    /**
     * The ObjectRef is not read here; it is passed on to the menu's MenuItemClickListener.
     */
    public ActionClickListener(SearchFragment searchFragment, Ref.ObjectRef drawableRef) {
        this.kind = 10;
        this.first = searchFragment;
        this.second = drawableRef;
    }

    public ActionClickListener(ItemListAdapter itemListAdapter, ItemListAdapter.ItemViewHolder itemViewHolder) {
        this.kind = 1;
        this.first = itemListAdapter;
        this.second = itemViewHolder;
    }

    public ActionClickListener(BaseBindingAdapter baseBindingAdapter, BaseBindingAdapter.BindingViewHolder bindingViewHolder) {
        this.kind = 0;
        this.first = baseBindingAdapter;
        this.second = bindingViewHolder;
    }

    public ActionClickListener(TabListFragment historyFragment, MediaItem mediaItem) {
        this.kind = 11;
        this.first = historyFragment;
        this.second = mediaItem;
    }

    public ActionClickListener(BrowserFragment browserFragment, ItemListAdapter itemListAdapter) {
        this.kind = 6;
        this.first = browserFragment;
        this.second = itemListAdapter;
    }

    public ActionClickListener(BrowserFragment browserFragment, String str) {
        this.kind = 7;
        this.first = browserFragment;
        this.second = str;
    }

    /**
     * Clicks only act while the IntRef holds 0 or 1.
     */
    public ActionClickListener(Ref.IntRef intHolder, SearchFragment searchFragment) {
        this.kind = 9;
        this.first = intHolder;
        this.second = searchFragment;
    }
}
