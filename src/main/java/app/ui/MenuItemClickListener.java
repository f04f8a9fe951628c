/*
 * Serves two kinds of menu click, picked by the type field that each constructor sets. Type 0
 * records the search engine chosen from a menu and builds a 32 dp letter thumbnail from the item's
 * title into a shared ObjectRef. It then sets the search bar's engine icon from the selected
 * engine's URL, using a built-in drawable for listed hosts and the thumbnail otherwise. Type 1
 * asks for confirmation when the item with ID 0 is clicked and passes the fragment and refresh
 * layout to the dialog's OK listener. Both branches report the click as handled.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

import app.bookmark.model.UserAgent;
import app.browser.DialogActionListener;
import app.databinding.SearchBarBinding;
import app.download.AppUtils;
import app.download.BitmapUtils;
import kotlin.jvm.internal.Ref.ObjectRef;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

/**
 * Implementing both the PopupMenu and Toolbar item listeners lets one instance serve either kind
 * of menu.
 */
public final class MenuItemClickListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener {

    public final int type;
    /**
     * owner and target hold different types per case and are cast back in onMenuItemClick, so they
     * must match what that type's constructor stored.
     */
    public final Object owner;
    public final Object target;

    /**
     * Sets type 1, which onMenuItemClick handles in its default branch.
     */
    public MenuItemClickListener(WebSitesFragment webSitesFragment, SwipeRefreshLayout swipeRefreshLayout) {
        this.type = 1;
        this.owner = webSitesFragment;
        this.target = swipeRefreshLayout;
    }

    /**
     * Sets type 0. The ObjectRef is held by reference, so a drawable written into it here is
     * visible to other code holding the same ref.
     */
    public MenuItemClickListener(ObjectRef drawableRef, SearchFragment searchFragment) {
        this.type = 0;
        this.owner = drawableRef;
        this.target = searchFragment;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (type) {
            case 0:
                ObjectRef drawableRef = (ObjectRef) owner;
                int msgSuggest = SearchFragment.MSG_SUGGEST;
                SearchFragment searchPanelFragment = (SearchFragment) target;
                Intrinsics.checkNotNullParameter(drawableRef, "$drawable");
                Intrinsics.checkNotNullParameter(searchPanelFragment, "this$0");
                // The chosen item's ID goes to setSelected before any getSelected call, so the
                // later lookups see the engine the DAO now reports as selected.
                AppDatabase.getInstance().getSearchEngineDao().setSelected(false, menuItem.getItemId());
                CharSequence title = menuItem.getTitle();
                Intrinsics.checkNotNullExpressionValue(title, "item.title");
                // The title's first character becomes the thumbnail text, so an empty title throws
                // StringIndexOutOfBoundsException here.
                Bitmap bitmap = AppUtils.getThumb(title.subSequence(0, 1).toString());
                Intrinsics.checkNotNullExpressionValue(bitmap, "getThumb(item.title.substring(0, 1))");
                // The bitmap is scaled to a square that is dpToPx(32) on each side and turned into
                // a drawable. The drawable is stored whether or not a built-in icon is used below.
                drawableRef.element = BitmapUtils.toDrawable(BitmapUtils.scale(bitmap, BitmapUtils.dpToPx(32.0f), BitmapUtils.dpToPx(32.0f)), 0.0f, true);
                // Each later branch repeats this lookup, so one click can cause up to six DAO
                // reads. The URL is tested against the hosts in a fixed order, and the first match
                // wins.
                UserAgent engine = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                String str = null;
                String url;
                if (engine == null) {
                    url = null;
                } else {
                    url = engine.url;
                }
                // No selected engine, or one with a null url, fails here, before any icon is set.
                Intrinsics.checkNotNull(url);
                // contains with ignoreCase false is case-sensitive, so a URL that spells BAIDU.COM
                // in capitals does not match this branch.
                if (kotlin.text.StringsKt.contains(url, "baidu.com", false)) {
                    // A missing binding or icon view skips the update silently, while the click is
                    // still reported as handled.
                    SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                    if (searchBinding != null) {
                        ImageView imageView = searchBinding.engineIcon;
                        if (imageView != null) {
                            imageView.setImageResource(R.drawable.ic_se_baidu);
                        }
                    }
                } else {
                    UserAgent engine2 = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                    String url2;
                    if (engine2 == null) {
                        url2 = null;
                    } else {
                        url2 = engine2.url;
                    }
                    Intrinsics.checkNotNull(url2);
                    if (kotlin.text.StringsKt.contains(url2, "google.com", false)) {
                        SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                        if (searchBinding != null) {
                            ImageView imageView = searchBinding.engineIcon;
                            if (imageView != null) {
                                imageView.setImageResource(R.drawable.ic_se_google);
                            }
                        }
                    } else {
                        UserAgent engine3 = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                        String url3;
                        if (engine3 == null) {
                            url3 = null;
                        } else {
                            url3 = engine3.url;
                        }
                        Intrinsics.checkNotNull(url3);
                        if (kotlin.text.StringsKt.contains(url3, "bing.com", false)) {
                            SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                            if (searchBinding != null) {
                                ImageView imageView = searchBinding.engineIcon;
                                if (imageView != null) {
                                    imageView.setImageResource(R.drawable.ic_se_bing);
                                }
                            }
                        } else {
                            UserAgent engine4 = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                            String url4;
                            if (engine4 == null) {
                                url4 = null;
                            } else {
                                url4 = engine4.url;
                            }
                            Intrinsics.checkNotNull(url4);
                            if (kotlin.text.StringsKt.contains(url4, "sogou.com", false)) {
                                SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                                if (searchBinding != null) {
                                    ImageView imageView = searchBinding.engineIcon;
                                    if (imageView != null) {
                                        imageView.setImageResource(R.drawable.ic_se_sogou);
                                    }
                                }
                            } else {
                                UserAgent engine5 = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                                String url5;
                                if (engine5 == null) {
                                    url5 = null;
                                } else {
                                    url5 = engine5.url;
                                }
                                Intrinsics.checkNotNull(url5);
                                if (kotlin.text.StringsKt.contains(url5, "so.com", false)) {
                                    SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                                    if (searchBinding != null) {
                                        ImageView imageView = searchBinding.engineIcon;
                                        if (imageView != null) {
                                            imageView.setImageResource(R.drawable.ic_se_360);
                                        }
                                    }
                                } else {
                                    // This last lookup writes into str, declared null at the top,
                                    // and passes through the same null check as the others.
                                    UserAgent engine6 = AppDatabase.getInstance().getSearchEngineDao().getSelected(false);
                                    if (engine6 != null) {
                                        str = engine6.url;
                                    }
                                    Intrinsics.checkNotNull(str);
                                    if (kotlin.text.StringsKt.contains(str, "sm.cn", false)) {
                                        SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                                        if (searchBinding != null) {
                                            ImageView imageView = searchBinding.engineIcon;
                                            if (imageView != null) {
                                                imageView.setImageResource(R.drawable.ic_se_sm);
                                            }
                                        }
                                    } else {
                                        // When no listed host appears in the URL, the icon shows
                                        // the letter thumbnail built above from the item title.
                                        SearchBarBinding searchBinding = (SearchBarBinding) searchPanelFragment.binding;
                                        if (searchBinding != null) {
                                            ImageView imageView = searchBinding.engineIcon;
                                            if (imageView != null) {
                                                imageView.setImageDrawable((Drawable) drawableRef.element);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;
            default:
                WebSitesFragment webSitesFragment = (WebSitesFragment) owner;
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) target;
                int i3 = WebSitesFragment.MENU_ITEM_ID;
                // Only the fragment is checked for null; the refresh layout is passed on as
                // stored.
                Intrinsics.checkNotNullParameter(webSitesFragment, "this$0");

                // Only item ID 0 opens the confirmation dialog. Other IDs do nothing but still
                // return true.
                if (menuItem.getItemId() == 0) {
                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(webSitesFragment.requireContext(), 0);
                    String string = webSitesFragment.getString(R.string.dialog_title_are_all_clear);
                    builder.setMessage(string);
                    // The OK listener receives both the fragment and the refresh layout for its
                    // work.
                    builder.setPositiveButton(android.R.string.ok, new DialogActionListener(webSitesFragment, swipeRefreshLayout));
                    builder.create().show();
                }
                return true;
        }
    }
}
