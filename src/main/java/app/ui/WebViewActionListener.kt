/*
 * Acts on the current tab's WebView only when TabRegistry.currentController is a
 * WebViewManagerView, and otherwise does nothing. Size 0 scrolls to the top with pageUp(true), and
 * size 1 runs WebDomScripts.markTouchedAd. Any other size runs a script that alerts the outerHTML
 * of the element with m_id=ad, or the caught error.
 */
package app.ui

import android.view.View
import app.browser.TabRegistry
import app.download.WebDomScripts

class WebViewActionListener(val size: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when(size) {
            0 -> {
                val state = TabRegistry.currentController
                if(state is WebViewManagerView) {
                    state.current.pageUp(true)
                }
            }
            1 -> {
                val state = TabRegistry.currentController
                if(state is WebViewManagerView) {
                    WebDomScripts.markTouchedAd(state.current)
                }
            }
            else -> {
                val state = TabRegistry.currentController
                if(state is WebViewManagerView) {
                    state.current.evaluateJavascript ("""javascript:(function(){try{ var dom=document.querySelector('[m_id=ad]');if(dom){alert(dom.outerHTML);}}catch(e){alert(e);}})();""",
                        null)
                }
            }
        }
    }

    /**
     * Each size has one shared instance, which can be reused because the listener holds no other
     * state.
     */
    companion object {
        val PAGE_UP: WebViewActionListener = WebViewActionListener(0)

        val SHOW_PAGE_INFO: WebViewActionListener = WebViewActionListener(1)

        val INSPECT_AD: WebViewActionListener = WebViewActionListener(2)
    }
}
