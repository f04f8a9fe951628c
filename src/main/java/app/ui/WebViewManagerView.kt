/*
 * Holds one browser tab as a stack of page views: tabStack keeps the shown CustomWebView plus back
 * and forward stacks, and only the shown view is a child of this layout. Opening a non-javascript
 * URL after the first page makes a fresh view; going back first uses the shown view's own history
 * and then pops the back stack. addView does every swap, pausing the old view and resuming the new
 * one, and webView always follows the view it last showed.
 */
package app.ui

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.browser.BrowserController
import app.browser.MediaItem
import app.browser.ui.CustomWebView
import app.model.BackForwardItem
import app.tab.TabStack
import java.util.regex.Pattern
import app.util.ToastUtils.getThemeColor
import org.dalvolor.b2.R

class WebViewManagerView(
    context: Context,
    attrs: AttributeSet?,
    i: Int
) : FrameLayout(context, null), MediaItem {
    /**
     * current is the shown view, back holds views left by opening new ones (newest on top), and
     * forward holds views left by going back; views dropped from back or forward are destroyed
     * here.
     */
    val tabStack: TabStack<CustomWebView> = TabStack()
    override fun getAlbumCover() : Bitmap? {
        return albumCover
    }

    override fun getAlbumTitle(): String? {
        return albumTitle
    }

    override fun getAlbumUrl(): String? {
        return albumUrl
    }

    override fun getPreview(): Bitmap? {
        return preview
    }

    /**
     * pause and stop change focus only: pause focuses the shown view, stop unfocuses it.
     */
    override fun pause() {
        webView?.requestFocus()
        webView?.setFocused(true)
    }

    override fun stop() {
        webView?.clearFocus()
        webView?.setFocused(false)
    }

    @JvmField
    var browserController: BrowserController? = null
    @JvmField
    var webView: CustomWebView? = null

    /**
     * Only the MediaItem getters and setters read and write these.
     */
    private var preview: Bitmap? = null
    private var albumCover: Bitmap? = null
    private var albumTitle: String? = null
    private var albumUrl: String? = null

    init {
        setBackgroundColor(
            getThemeColor(
                context,
                R.attr.mainBackground
            )
        )
        // webView is still null here, so addView takes its swap path and sets webView to this
        // first view, before any controller exists.
        tabStack.current = CustomWebView(this)
        addView(tabStack.current!!)
    }

    /**
     * The outgoing view loses the controller, has window.localStream stopped, is paused with its
     * timers and loses focus; the incoming one gets the controller and is resumed, focused and
     * shown, then replaces every child. pauseTimers acts on all WebViews of the process, so the
     * resumeTimers that follows keeps the new view's timers running. Adding the view already shown
     * does nothing.
     */
    override fun addView(child: View) {
        if (this.webView != child) {
            this.webView?.setBrowserController(null)
            this.webView?.apply {
                evaluateJavascript("if(window.localStream){window.localStream.stop();}", null)
                onPause()
                pauseTimers()
            }
            this.webView?.clearFocus()
            this.webView?.setFocused(false)
            this.webView = child as CustomWebView
            this.webView?.setBrowserController(browserController)
            this.webView?.onResume()
            this.webView?.resumeTimers()
            this.webView?.requestFocus()
            this.webView?.setFocused(true)
            this.webView?.onShow()
            removeAllViews()
            super.addView(child)
        }
    }

    fun setBrowserController(webBrowserActivity: BrowserController?) {
        browserController = webBrowserActivity
        // The view shown now gets it too; views made later copy it from this manager.
        webView?.setBrowserController(webBrowserActivity)
    }

    /**
     * A new page ends the forward branch, so every forward view is destroyed first. The old
     * current goes on back unless it is child itself, so passing the shown view again only clears
     * forward.
     */
    fun setCurrentView(child: CustomWebView): CustomWebView {
        while (!tabStack.forward.isEmpty())
            tabStack.forward.pop().destroy()

        tabStack.current?.let { current ->
            if (child !== current)
                tabStack.back.push(current)
        }
        tabStack.current = child
        addView(child)
        return child
    }

    /** Opens child as the tab's new page view (BrowserWebViewClient: a link opened in a new view). */
    fun addTab(child: CustomWebView): CustomWebView = setCurrentView(child)

    /** The names the back-key handler uses for [canGoBack2] and [goBack2]. */
    fun canGoBack(): Boolean = canGoBack2()

    fun goBack() = goBack2()

    /** True while going forward is possible (WebViewAction.NAVIGATE, the mirror of [goBack2]). */
    fun reachTop(): Boolean = canGoForward()

    /**
     * For example, a shown view with no history of its own but one view on back gives false or
     * true, so true.
     */
    fun canGoBack2(): Boolean {
        return (tabStack.current?.canGoBack() == true) || !tabStack.back.isEmpty()
    }

    fun canGoForward(): Boolean {
        return (tabStack.current?.canGoForward() == true) || !tabStack.forward.isEmpty()
    }

    /**
     * Unlike clearHistory, this also destroys the shown view.
     */
    fun destroyHistory() {
        while (!tabStack.forward.isEmpty())
            tabStack.forward.pop().destroy()

        while (!tabStack.back.isEmpty())
            tabStack.back.pop().destroy()

        tabStack.current?.destroy()
    }

    /** Forgets the tab's back and forward pages (the tab overview's clear-history controls), keeping the shown one. */
    fun clearHistory() {
        while (!tabStack.forward.isEmpty())
            tabStack.forward.pop().destroy()
        while (!tabStack.back.isEmpty())
            tabStack.back.pop().destroy()
        tabStack.current?.clearHistory()
    }

    /**
     * Going back moves the shown view onto forward instead of destroying it; addView then makes
     * the new current the visible child.
     */
    fun goBack2() {
        stopLoading()
        if (canGoBack2()) {
            if (tabStack.current!!.canGoBack())
                tabStack.current!!.goBack()
            else {
                tabStack.forward.push(tabStack.current!!)
                tabStack.current = tabStack.back.pop()
            }
            addView(tabStack.current!!)
            browserController?.onScrollEnd()
        }
    }

    fun getBrowserController(): BrowserController? {
        return browserController
    }

    /**
     * Both this and getCurrent throw if webView is null.
     */
    val current: CustomWebView
        @JvmName("currentView") get() = webView!!

    /** The shown view, under the name Java and the other Kotlin callers use. */
    fun getCurrent(): CustomWebView = webView!!

    val originalUrl: String?
        get() = webView?.originalUrl

    /**
     * Without a view this reports 100.
     */
    val progress: Int
        get() = webView?.progress?:100

    val title: String?
        get() = webView?.title

    val url: String?
        get() = webView?.url

    fun openUrl(str: String) {
        // Only non-javascript: URLs get a new view; javascript: URLs run in the current page, and a
        // tab's first page in the view it was made with.
        if (webView?.url != null && !Pattern.compile("^javascript:.*?").matcher(str).matches()) {
            // The new view starts loading before it is shown; setCurrentView then pushes the old
            // view on back and clears forward.
            val mainView = CustomWebView(this).also { it.loadUrl(str) }
            setCurrentView(mainView)
        } else
            webView?.loadUrl(str)
    }

    fun reload() {
        webView?.reload()
    }

    fun stopLoading() {
        webView?.stopLoading()
    }

    /**
     * sort 0 keeps every entry, 1 the entries up to and including the current one, 2 the current
     * one and those after it. Example: 4 entries, currentIndex 2, sort 1 gives indices 0, 1 and 2,
     * the last marked current. Each label falls back from title to url to originalUrl.
     */
    fun getHistory(sort: Int): List<BackForwardItem> {
        val history: MutableList<BackForwardItem> = ArrayList()
        val list = webView?.copyBackForwardList() ?: return history
        val currentIndex = list.currentIndex
        val size = list.size
        if (size > 0)
            for (i2 in 0..<size) {
                val itemAtIndex = list.getItemAtIndex(i2)
                if (sort == 0 || (sort == 1 && currentIndex >= i2) || (sort == 2 && currentIndex <= i2)) {
                    history.add(
                        BackForwardItem(
                            i2,
                            itemAtIndex.favicon,
                            if (itemAtIndex.title.isNullOrEmpty())
                                if (itemAtIndex.url.isNullOrEmpty())
                                    itemAtIndex.originalUrl
                                else
                                    itemAtIndex.url
                            else
                                itemAtIndex.title,
                            currentIndex == i2
                        )
                    )
                }
            }

        return history
    }

    override fun setAlbumCover(j: Bitmap?) {
        albumCover = j
    }

    override fun setAlbumTitle(k: String?) {
        albumTitle = k
    }

    override fun setAlbumUrl(l: String?) {
        albumUrl = l
    }

    override fun setPreview(j: Bitmap?) {
        preview = j
    }
}
