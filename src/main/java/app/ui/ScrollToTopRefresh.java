/*
 * On pull-to-refresh, reloads the current tab when its controller is a web view manager and
 * scrolls its current view to the top-left. Any other controller, including null, leaves the
 * gesture with no effect.
 */
package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.browser.MediaItem;
import app.browser.TabRegistry;

public final class ScrollToTopRefresh implements SwipeRefreshLayout.OnRefreshListener {
    public static final ScrollToTopRefresh INSTANCE = new ScrollToTopRefresh();

    @Override
    public final void onRefresh() {
        MediaItem controller = TabRegistry.currentController;
        if (controller instanceof WebViewManagerView) {
            WebViewManagerView host = (WebViewManagerView) controller;
            kotlin.jvm.internal.Intrinsics.checkNotNull(host);
            host.reload();
            host.getCurrent().scrollTo(0, 0);
        }
    }
}
