/*
 * Provides a ViewPager transformer that shrinks pages as they move off-centre, and a
 * swipe-to-refresh check that follows the current tab's WebView scroll position.
 */
package app.ui

import android.view.View
import android.webkit.WebView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import app.browser.TabRegistry
import kotlin.math.absoluteValue

class ViewEffects(i: Int) : ViewPager.PageTransformer,
    SwipeRefreshLayout.OnChildScrollUpCallback {

    /**
     * Scale is 1 minus the absolute position: 1 for the centred page, 0.5 halfway out, and 0
     * beyond one page.
     */
    override fun transformPage(view: View, position: Float) {
        val absPosition = position.absoluteValue
        val scale = if (absPosition > 1) 0f else 1 - absPosition
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * Refresh is allowed only when the current controller is a WebViewManagerView whose WebView
     * sits at scrollY 0; in every other case the child counts as scrollable.
     */
    override fun canChildScrollUp(parent: SwipeRefreshLayout, child: View?): Boolean {
        val controller = TabRegistry.currentController
        lateinit var webView: WebView
        if (controller !is WebViewManagerView) {
            return true
        }
        webView = controller.current
        return webView.scrollY > 0
    }

    companion object {
        @JvmField
        val PAGE_TRANSFORMER = ViewEffects(0)

        @JvmField
        val SCROLL_UP_CHECKER = ViewEffects(1)
    }
}
