/*
 * Enum of click listeners that act on the current browser tab. Each constant carries an int mode
 * and overrides onClick. NOOP does nothing, HIGHLIGHT runs a script that moves a marker to the
 * parent element, and NAVIGATE moves forward. The last two act only when
 * TabRegistry.currentController is a WebViewManagerView.
 */
package app.ui

import android.view.View
import app.browser.TabRegistry

enum class WebViewAction constructor(val mode: Int) : View.OnClickListener {
    NOOP(0) {
        override fun onClick(view: View?) {
        }
    },
    HIGHLIGHT(1) {
        override fun onClick(view: View?) {

val registry = TabRegistry.INSTANCE
val controller = TabRegistry.currentController
// The first %s restores the marked element's saved opacity, background and outline and removes the
// mark. The second %s saves the parent's styles and paints it. The script does nothing if no
// element has m_id='ad', and it reports errors with alert.
if (controller is WebViewManagerView) {
    // Moves the highlight from the marked element to its parent element
    controller.getCurrent().evaluateJavascript(
        java.lang.String.format(
            "javascript:" + "(" + "function(){" + "try{" +
                    "var dom=document.querySelector('[m_id=ad]');if(dom){%s" + "dom=dom.parentNode;%s}}catch(e){alert(e);}})();",
            "dom.removeAttribute('m_id');" + "dom.style.opacity=dom.getAttribute('alpha');" + "dom.style.backgroundColor=dom.getAttribute('bg');" + "dom.style.outline=dom.getAttribute('outline');",
            "dom.setAttribute('m_id','ad');" + "dom.setAttribute('bg',dom.style.backgroundColor);" + "dom.setAttribute('alpha',dom.style.opacity);" + "dom.setAttribute('outline',dom.style.outline); dom.style.opacity='0.5';" + "dom.style.backgroundColor='#2196F3';" + "dom.style.outline='3px solid red';;"
        ), null
    )
}

        }
    },
    NAVIGATE(2) {
            override fun onClick(view: View?) {

    val registry = TabRegistry.INSTANCE
    val controller = TabRegistry.currentController
    if (controller is WebViewManagerView) {
        val manager = controller
        // reachTop is checked again after stopLoading, so navigation happens only if the view is
        // still at the top once loading stops.
        if (manager.reachTop()) {
            manager.stopLoading()
            if (manager.reachTop()) {
                // Goes forward in the current page, or else brings back the next page from the forward stack
                val tabStack = manager.tabStack
                if (tabStack.current.canGoForward()) {
                    tabStack.current.goForward()
                } else {
                    // The current page is pushed onto backStack before the next one is popped, so
                    // a later back step can restore it.
                    tabStack.backStack.push(tabStack.current)
                    tabStack.current = tabStack.forwardStack.pop()
                }
                // The new current page is added to the manager so that it is shown.
                manager.addView(tabStack.current)
                val browserController = manager.browserController
                browserController?.onScrollEnd()
            }
        }
    }

            }
        };

}
