/*
 * Backs two unrelated menu item listeners, chosen by the constructor used, which sets kind and
 * fills the two untyped fields. Kind 0 asks the page's script to send the current selection to a
 * translate callback and then finishes the action mode. Kind 1 loads a speed-dial entry's favicon
 * into the layout's icon view through Glide. Until the favicon loads, a bitmap of the title's
 * first character is shown.
 */
package app.browser.ui;

import app.bookmark.model.SpeedDial;
import app.download.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ActionMode;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.ImageView;

import java.util.Objects;

import org.dalvolor.b2.widget.HomeGridLayout;

public final class MenuItemAction implements MenuItem.OnMenuItemClickListener {

    /**
     * 0 for the WebView/ActionMode pair and 1 for the SpeedDial/HomeGridLayout pair; it decides
     * how first and second are cast.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    public MenuItemAction(CustomWebView webView, ActionMode mode) {
        this.kind = 0;
        this.first = webView;
        this.second = mode;
    }

    public MenuItemAction(SpeedDial speedDial, HomeGridLayout layout) {
        this.kind = 1;
        this.first = speedDial;
        this.second = layout;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {

            // 翻译
            case 0: {
                WebView webView = (CustomWebView) first;
                ActionMode mode = (ActionMode) second;
                webView.evaluateJavascript("javascript:_obj.translateCallback(getSelectedText());", null);
                webView.postDelayed((Runnable) (new FinishActionModeTask(mode, 0)), 300L);
                return true;
            }

            // 加载站点图标，以标题首字缩略图作为占位图
            default: {
                SpeedDial gridItem = (SpeedDial) first;
                HomeGridLayout gridLayout = (HomeGridLayout) second;
                int flags = HomeGridLayout.DEFAULT_FLAGS;

                String scheme = Uri.parse(gridItem.url).getScheme();
                if (scheme == null || scheme.length() == 0) {
                    scheme = "http://";
                } else {
                    scheme = scheme + "://";
                }
                String iconUrl = scheme + Uri.parse(gridItem.url).getHost() + "/favicon.ico";

                RequestBuilder<android.graphics.drawable.Drawable> requestManager = Glide.with(gridLayout.getContext()).asDrawable();
                String title = gridItem.title;
                // A null title throws here, before any request starts.
                Objects.requireNonNull(title);
                String firstChar = title.substring(0, 1);

                Bitmap bitmap = AppUtils.createTextBitmap(firstChar);
                Resources resources = gridLayout.getResources();
                // The first-letter bitmap is only a placeholder; Glide replaces it when the
                // favicon download succeeds.
                RequestBuilder<android.graphics.drawable.Drawable> request = requestManager.placeholder(
                        new BitmapDrawable(resources, bitmap)).load(iconUrl);
                ImageView iconImageView = gridLayout.getIconImageView();
                Objects.requireNonNull(iconImageView);
                request.into(iconImageView);
                return true;
            }
        }
    }
}
