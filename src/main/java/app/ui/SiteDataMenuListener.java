/*
 * Handles one website context menu item. Kind 0 deletes the origin's WebStorage data, and any
 * other kind clears the origin's geolocation permission. Both then reload the website list through
 * the fragment with the swipe refresh layout. Returning true marks the click as consumed.
 */
package app.ui;

import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebStorage;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class SiteDataMenuListener implements MenuItem.OnMenuItemClickListener {

    public final int kind;

    public final String origin;
    public final WebSitesFragment host;
    public final SwipeRefreshLayout refreshLayout;

    public SiteDataMenuListener(String origin, WebSitesFragment host, SwipeRefreshLayout refreshLayout, int kind) {
        this.kind = kind;
        this.origin = origin;
        this.host = host;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        String origin = this.origin;
        WebSitesFragment host = this.host;
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        switch (kind) {
            case 0:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(origin, "$origin");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
                // Only the given origin's WebStorage entries are removed; other origins are
                // untouched.
                WebStorage.getInstance().deleteOrigin(origin);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipeRefreshLayout");
                // Reloading after the deletion lets the list reflect the removed site data.
                host.loadWebsites(refreshLayout);
                return true;
            default:
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(origin, "$origin");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
                // Clears only this origin's stored geolocation permission, so the site has to ask
                // again.
                GeolocationPermissions.getInstance().clear(origin);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(refreshLayout, "swipeRefreshLayout");
                host.loadWebsites(refreshLayout);
                return true;
        }
    }
}
