/*
 * Builds the context menu for one website entry with two items: one removes the site's stored web
 * data and one clears its geolocation permission. Each item is handled by a SiteDataMenuListener
 * bound to the same origin and refresh layout.
 */
package app.ui;

import android.view.ContextMenu;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.dalvolor.b2.R;

public final class SiteContextMenuListener implements View.OnCreateContextMenuListener {

    public final WebSitesFragment host;
    public final String origin;
    public final SwipeRefreshLayout refreshLayout;

    public SiteContextMenuListener(WebSitesFragment webSitesFragment, String str, SwipeRefreshLayout swipeRefreshLayout) {
        this.host = webSitesFragment;
        this.origin = str;
        this.refreshLayout = swipeRefreshLayout;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        WebSitesFragment host = this.host;
        String origin = this.origin;
        SwipeRefreshLayout refreshLayout = this.refreshLayout;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(host, "this$0");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(origin, "$origin");
        // Stores the menu on the fragment so it stays reachable after this callback returns.
        host.contextMenu = contextMenu;
        // Kind code 0 selects the data-removal action in SiteDataMenuListener, and kind 1 below
        // selects geolocation clearing.
        contextMenu.add(host.getString(R.string.action_remove_website_data)).setOnMenuItemClickListener(
            new SiteDataMenuListener(origin, host, refreshLayout, 0));
        contextMenu.add(host.getString(R.string.action_remove_website_geo)).setOnMenuItemClickListener(
            new SiteDataMenuListener(origin, host, refreshLayout, 1));
    }
}
