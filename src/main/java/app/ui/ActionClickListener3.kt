/*
 * Turns one click into one of many browser actions, picked by the integer given at construction,
 * so a single listener class serves many buttons. onClick switches on that integer: codes 0 to 20
 * each work on the BrowserFragment, its view binding, the preference helpers, or the tab held in
 * TabRegistry.currentController, and any other value starts UCrop to crop the wallpaper file. Most
 * branches first check that the current controller is a WebViewManagerView and then act on its
 * current page. This class keeps no state of its own; everything it changes lives in those outside
 * objects, and a branch that returns early skips the rest of onClick.
 */
package app.ui

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.FragmentTransaction
import androidx.transition.Slide
import androidx.transition.TransitionManager

import com.google.android.material.snackbar.Snackbar
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.ByteArrayOutputStream
import java.io.File

import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import org.dalvolor.b2.service.FloatingVideoService
import org.dalvolor.b2.ui.activities.PlayerActivity
import org.dalvolor.b2.widget.HomeGridLayout
import app.browser.MatchClearTask
import app.browser.TabRegistry
import app.bookmark.model.Bookmark
import app.download.AdSelectorCallback
import app.download.PrefsKt as Prefs
import app.download.WebDomScripts
import app.util.ToastUtils
import app.download.BitmapUtils as BitmapUtil

/**
 * Both values are fixed for the listener's life, so the same instance always runs the same branch
 * on every click.
 */
class ActionClickListener3(
    val browserFragment: BrowserFragment,
    val action: Int
) : View.OnClickListener {
    /**
     * v is used only by action 3, as the anchor of its popup menu; every other branch ignores it.
     */
    override fun onClick(v: View) {
        // Branches are matched by value, not by order; any value outside 0..20, negative or
        // larger, falls to the else branch and starts wallpaper cropping.
        when (action) {

            20 -> { // 打开应用详情设置页
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                // The settings screen is started in a new task, not on top of this activity's own
                // stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", browserFragment.requireContext().packageName, null)
                // resolveActivity returns null when nothing on the device handles the intent;
                // checking first shows a failure toast instead of letting startActivity throw
                // ActivityNotFoundException.
                if (intent.resolveActivity(browserFragment.requireContext().packageManager) != null) {
                    browserFragment.startActivity(intent)
                } else {
                    ToastUtils.showText(browserFragment.requireContext(), browserFragment.getString(R.string.toast_intent_failed))
                }
            }

            19 -> { // 主页-打开菜单
                // Three flags are passed to the menu: the first is true when the current
                // controller is a WebViewManagerView; the second is true only when its current
                // page has a non-empty URL that the history DAO finds; the third is true when the
                // page's webResourceList holds a value equal to 1. A null anywhere in a chain
                // gives false.
                val flags = booleanArrayOf(
                    (TabRegistry.currentController != null) && TabRegistry.currentController is WebViewManagerView,
                    ((TabRegistry.currentController as? WebViewManagerView)?.current?.url)?.let{ it.isNotEmpty() && AppDatabase.getInstance().getHistoryEntryDao().findByUrl(((TabRegistry.currentController as WebViewManagerView).current.url)!!) != null } ?: false,
                    ((TabRegistry.currentController as? WebViewManagerView)?.current?.webResourceList.let {
                        // Example: a map {a=0, b=1} filtered to values equal to 1 leaves {b=1}, so
                        // the flag is true; an empty or null map gives false.
                        it?.filterValues { it0 -> it0 == 1 }?.isNotEmpty() ?: false
                    })
                )
                // The saved preference picks which of the two menu fragments is shown; it defaults
                // to false, which selects MenuFragment2.
                if (Prefs.getPrefs().getBoolean("sp_menu_style2", false)) {
                    // Both listeners are set inside apply, before the transaction, so they are in
                    // place when the fragment is added.
                    val layer2Menu = MenuFragment(flags).apply {
                        menuFocusListener = MenuFocusHandler(browserFragment)
                        menuAction = ItemActionHandler2(browserFragment)
                    }
                    // If the fragment is not attached to an activity, activity is null and no menu
                    // is shown.
                    browserFragment.activity?.supportFragmentManager?.let { fragmentManager ->
                        fragmentManager.beginTransaction().apply {
                            // The fragment was created just above, so isAdded is false and add
                            // runs, placing it over android.R.id.content, the activity's root
                            // content view.
                            if(!layer2Menu.isAdded) { add(android.R.id.content,layer2Menu) } else { show(layer2Menu) }
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            // Adding to the back stack lets Back pop the menu and undo this
                            // transaction.
                            addToBackStack(null)
                        }.commit()
                    }
                } else {
                    // Same steps as the other branch, with the second menu fragment and its own
                    // focus and item listeners.
                    val menuFragment = MenuFragment2(flags).apply {
                        menuFocusListener = MenuFocusHandler2(browserFragment)
                        menuAction = MenuItemLambda(browserFragment) // item点击监听
                    }
                    browserFragment.activity?.supportFragmentManager?.let { fragmentManager ->
                        fragmentManager.beginTransaction().apply {
                            if(!menuFragment.isAdded) { add(android.R.id.content,menuFragment) } else { show(menuFragment) }
                            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                            addToBackStack(null)
                        }.commit()
                    }
                }

            }

            18 -> { // 在内容区上方显示 historyFragment
                // With no current tab there is nothing for history to overlay, so the bookmarks
                // page opens instead and onClick returns.
                if ((TabRegistry.currentController == null)) {
                    browserFragment.openBookmarksPage()
                    return
                }
                // When activity is null the ?. chain skips the whole transaction.
                val fragmentManager = browserFragment.activity?.supportFragmentManager
                val transaction = fragmentManager?.beginTransaction()
                transaction?.apply {
                    // Hiding the browser in the same transaction means popping the back stack both
                    // removes history and shows the browser again.
                    if (Prefs.shouldHideBrowser()) {
                        hide(browserFragment)
                    }
                    // historyFragment must already exist here; the !! throws otherwise.
                    add(android.R.id.content, browserFragment.historyFragment!!)

                    // The transition follows the same preference: OPEN when the browser is hidden,
                    // CLOSE when history is laid over it.
                    if (Prefs.shouldHideBrowser()) {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    } else {
                        setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    }

                    addToBackStack(null)

                }?.commit()
            }

            17 -> {
                browserFragment.hideFindInPage()
            }

            16 -> { //隐藏搜寻控件
                // beginDelayedTransition must run before the visibility change so that going GONE
                // animates as a slide toward the bottom; findLayout must exist or the !! throws.
                TransitionManager.beginDelayedTransition(browserFragment.binding?.findBar?.findLayout!!, Slide(Gravity.BOTTOM))
                browserFragment.binding?.findBar?.findLayout?.visibility = View.GONE
                // App layout 0 shows bottomBar again and 1 shows topBar; any other value restores
                // neither.
                if(Prefs.getAppLayout() == 0) {
                    browserFragment.binding?.bottomBar?.visibility = View.VISIBLE //显示bottomBar
                }else if(Prefs.getAppLayout() == 1) {
                    browserFragment.binding?.topBar?.visibility = View.VISIBLE
                }
                // The soft input mode is set back to ADJUST_PAN as the find bar closes.
                browserFragment.activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
                // Clearing focus and hiding the keyboard with the input's own window token
                // dismisses the keyboard that the find input used.
                browserFragment.binding?.findBar?.findInput!!.let {
                    it.clearFocus()
                    val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(it.windowToken, 0)
                }
                (TabRegistry.currentController as WebViewManagerView).post(MatchClearTask.clearMatches)
            }

            15 -> { // 搜寻控件下一个
                val inputWord = browserFragment.binding?.findBar?.findInput?.text?.toString()
                // A null or empty query does nothing, so findNext never runs without text;
                // findNext(true) searches forward from the current match.
                if(!inputWord.isNullOrEmpty()) {
                    browserFragment.binding?.findBar?.findInput?.let {
                        it.clearFocus()

                        val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    (TabRegistry.currentController as? WebViewManagerView)?.current?.findNext(true)
                }
            }

            14 -> { // 搜寻控件上一个
                val inputWord = browserFragment.binding?.findBar?.findInput?.text?.toString()
                // Same guard as action 15; findNext(false) searches backward.
                if(!inputWord.isNullOrEmpty()) {
                    browserFragment.binding?.findBar?.findInput?.let {
                        it.clearFocus()

                        val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(it.windowToken, 0)
                    }
                    (TabRegistry.currentController as? WebViewManagerView)?.current?.findNext(false)
                }
            }

            13 -> { // 退出标记模式, 还原布局, 取回所标记元素的选择器
                // The mark-mode flag is switched off first; apply writes it in the background
                // without blocking the click.
                Prefs.getPrefs().edit().putBoolean("sp_ad_markMode", false).apply()
                // The bars are restored the same way as when the find bar closes.
                browserFragment.binding?.adMarkBar?.visibility = View.GONE
                when(Prefs.getAppLayout()) {
                    0 -> { browserFragment.binding?.bottomBar?.visibility = View.VISIBLE }
                    1 -> { browserFragment.binding?.topBar?.visibility = View.VISIBLE }
                }

                // currentController may be null; the is check fails for null, so nothing runs
                // then.
                TabRegistry.currentController.let {
                    if (it is WebViewManagerView) {
                        // The same page object goes to AdSelectorCallback, so the selector is
                        // handled against the page it came from.
                        val current = it.current
                        // The script finds the element marked m_id=ad and removes the marker. It
                        // returns '#'+id if an id exists, otherwise each class prefixed by '.'. Otherwise
                        // it returns tag names up to BODY: a SPAN inside a DIV in BODY gives "BODY
                        // DIV SPAN". With no marked element it returns nothing. The result goes to
                        // AdSelectorCallback.
                        current.evaluateJavascript(
                            "javascript:(function(){try{var dom=document.querySelector('[m_id=ad]'); if(dom){dom.removeAttribute('m_id');if(dom.hasAttribute('id')){return '#'+dom.getAttribute('id');};if(dom.hasAttribute('class')){return '.'+dom.getAttribute('class').trim().split(/\\s+/).join('.');};var parent=dom;var query=dom.tagName;do{parent=parent.parentNode;if(parent){query=parent.tagName+' '+query;}}while(!(parent.tagName === 'BODY'));return query;}}catch(e){alert(e);}})();",
                            AdSelectorCallback(current))
                    }
                }
            }

            12 -> { // 退出标记模式, 还原布局和所标记的元素
                // Same exit steps as action 13, but the marked element is restored through
                // WebDomScripts instead of its selector being read.
                Prefs.getPrefs().edit().putBoolean("sp_ad_markMode", false).apply()
                browserFragment.binding?.adMarkBar?.visibility = View.GONE
                when(Prefs.getAppLayout()) {
                    0 -> { browserFragment.binding?.bottomBar?.visibility = View.VISIBLE }
                    1 -> { browserFragment.binding?.topBar?.visibility = View.VISIBLE }
                }

                TabRegistry.currentController.let {
                    if (it is WebViewManagerView) {
                        WebDomScripts.restoreAdElement(it.current)
                    }
                }
            }

            11 -> { // 退出全屏或显示编辑框
               // Acts only on a WebViewManagerView tab; fullscreen comes first: if a fullscreen
               // view exists it is exited, otherwise the edit dialog opens.
               TabRegistry.currentController.let {
                   if(it is WebViewManagerView){
                       if (browserFragment.fullscreenView != null) {
                           browserFragment.exitFullscreen()
                       } else {
                           browserFragment.showEditDialog(TabRegistry.currentController!!) //显示编辑框
                       }
                   }
                }

            }

            10 -> {
                // performClick runs the button's own click listener, so this action does whatever
                // that button does; nothing happens when binding or the button is null.
                browserFragment.binding?.bottomToolbarButton?.performClick()
            }
            9 -> {
                browserFragment.binding?.topToolbarButton?.performClick()
            }

            8 -> { // 重新加载或停止加载当前标签页
                // A null controller shows the refresh-failed toast, as does any type not handled
                // below.
                TabRegistry.currentController.let {
                    if(it == null){
                        ToastUtils.showResId(browserFragment.requireContext(),R.string.toast_refresh_failed)
                    }else if(it is WebViewManagerView){
                        // WebView progress runs 0 to 100: at 100 the page has finished and is
                        // reloaded, while any lower value, such as 45, stops the load in progress.
                        if(it.current.progress == 100){
                            it.reload()
                        }else {
                            it.stopLoading()
                        }
                    }else if(it is HomeGridLayout){
                        // A HomeGridLayout tab is paused instead of reloaded.
                        it.pause()
                    } else {
                        ToastUtils.showResId(browserFragment.requireContext(),R.string.toast_refresh_failed)
                    }
                }
            }

            7 -> { // 添加/删除书签
                // The bookmark needs a current WebViewManagerView tab and canAddBookmark to return
                // true; otherwise a failure toast shows and onClick returns.
                if (TabRegistry.currentController == null || TabRegistry.currentController !is WebViewManagerView || !browserFragment.canAddBookmark()) {
                    ToastUtils.showResId(browserFragment.requireContext(),R.string.toast_add_bookmark_failed)
                    return
                }

                (TabRegistry.currentController as WebViewManagerView).run {
                    val title = current.title
                    val url = current.url
                    var encodedFavicon: String? = null
                    // The favicon is compressed as PNG, which is lossless, so the quality of 100
                    // has no effect; Base64.DEFAULT adds line breaks. The result is a data URI, or
                    // null when the page has no favicon.
                    encodedFavicon = current.favicon?.let{
                        val byteArrayOutputStream = ByteArrayOutputStream()
                        it.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                        val favicon = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
                        "data:image/png;base64,$favicon"
                    }

                    val bookmarkModel = AppDatabase.getInstance().getBookmarkDao()
                    // Acts as a toggle: a URL already bookmarked is deleted, otherwise it is
                    // inserted; url must be non-null.
                    if (bookmarkModel.findByUrl(url!!) != null) {
                        bookmarkModel.findByUrl(url)?.let {
                            bookmarkModel.delete(it)
                            ToastUtils.showResId(browserFragment.requireContext(),R.string.toast_delete_bookmark_successful)
                        }
                    } else {
                        // The new bookmark goes under "/root", with its position set to the number
                        // of children already there, so with 3 children it gets 3.
                        bookmarkModel.insert(
                            Bookmark(title, url, encodedFavicon, System.currentTimeMillis(), false, "/root", bookmarkModel.getChildren(
                                "/root"
                            ).size))
                        // The success Snackbar carries an edit action that receives the DAO, the
                        // fragment and the URL just saved.
                        Snackbar.make(browserFragment.binding!!.contentView,
                            browserFragment.binding!!.contentView.resources.getText(R.string.toast_add_bookmark_successful),Snackbar.LENGTH_SHORT).apply {
                            setAction(browserFragment.getString(R.string.action_menu_edit),ActionClickListener(bookmarkModel,browserFragment,url))
                        }.show()
                    }
                    // Runs after both the add and the delete, so the bookmark indicator matches
                    // the new state.
                    browserFragment.updateBookmarkState()
                }

            }

            6 -> { // 无选中文本时清除搜索内容
                // A TextView reports -1 for both selection ends when it has no selection or
                // cursor; only then is the query cleared. A null binding compares as null, so
                // nothing happens.
                if(browserFragment.binding?.searchText?.selectionStart == -1 && browserFragment.binding?.searchText?.selectionEnd == -1) {
                    browserFragment.clearSearchQuery(null)
                }
            }

            5 -> { // 展开顶部工具栏
                val layoutParams = browserFragment.binding?.topBar?.layoutParams as LinearLayout.LayoutParams
                // A height below 1 means the top bar is collapsed; it animates from 0 up to the
                // pixel value dpToPx gives for the saved toolbar height.
                if(layoutParams.height < 1) {
                    ValueAnimator.ofInt(0, BitmapUtil.dpToPx(Prefs.getToolbarHeight().toFloat())).apply {
                        // Each animated value goes to HeightAnimationListener together with the
                        // same layoutParams object.
                        addUpdateListener(HeightAnimationListener(layoutParams, browserFragment, 2))
                        duration = 200
                        start()
                    }
                }
                // The expand icon is hidden whether or not the animation ran.
                if(browserFragment.binding?.toolbarExpandIcon?.visibility == View.VISIBLE) {
                    browserFragment.binding?.toolbarExpandIcon?.visibility = View.GONE
                }
            }

            4 -> { // 关闭嗅探栏
                // binding must be non-null here; the slide transition starts before sniffBar
                // becomes GONE so the change animates.
                TransitionManager.beginDelayedTransition(browserFragment.binding!!.sniffBar, Slide(Gravity.BOTTOM))
                browserFragment.binding?.sniffBar?.visibility = View.GONE
                (TabRegistry.currentController as? WebViewManagerView)?.current?.setAutoSniffBtn(false)
            }

            3 -> { // 复制链接/使用后台下载/打开弹出新标签页/使用外部浏览器打开

                (TabRegistry.currentController as? WebViewManagerView)?.run {
                    val webView = current
                    val url = webView.currentVideoUrl
                    if(url?.isNotEmpty() == true) {
                        // The menu appears only when the page has a non-empty video URL and is
                        // anchored to the clicked view; the three BookmarkMenuListener2 items
                        // differ only in their last argument, while download uses
                        // MenuClickListener with this manager.
                        PopupMenu(browserFragment.requireContext(), v).apply {
                            menu.add(browserFragment.getString(R.string.action_copy_link)).setOnMenuItemClickListener(BookmarkMenuListener2(browserFragment,url,0))
                            menu.add(browserFragment.getString(R.string.action_menu_download)).setOnMenuItemClickListener(MenuClickListener(url, this@run, browserFragment))
                            menu.add(browserFragment.getString(R.string.new_tab_open)).setOnMenuItemClickListener(BookmarkMenuListener2(browserFragment,url,1))
                            menu.add(browserFragment.getString(R.string.action_call_external_open)).setOnMenuItemClickListener(BookmarkMenuListener2(browserFragment,url,2))
                        }.show()
                    }
                }
            }

            2 -> { // 后台播放 当前url
                (TabRegistry.currentController as? WebViewManagerView)?.run {
                    val url = current.currentVideoUrl
                    // The script runs even when no service was started; it sends the first video's
                    // currentTime, rounded by toFixed(1) so 12.345 becomes "12.3", through
                    // window._obj, then pauses the video.
                    if(!url.isNullOrEmpty()) { FloatingVideoService.Launcher.start(browserFragment.requireContext(), url, 0) }
                    (TabRegistry.currentController as? WebViewManagerView)?.also { it.current.evaluateJavascript("javascript:var video=document.querySelector('video');if(video){ window._obj.sendPlayerServiceTime(video.currentTime.toFixed(1)); video.pause(); }", null) }
                }
            }

            1 -> { // 使用内置播放器播放
                (TabRegistry.currentController as? WebViewManagerView)?.current?.run {
                    val url = currentVideoUrl
                    // The built-in player starts only for a non-empty video URL; with none, the
                    // click does nothing.
                    if (!url.isNullOrEmpty()) { PlayerActivity.start(browserFragment.requireContext(), url) }
                }
            }
            0 -> { // 隐藏界面并暂停当前网页
                // The UI is hidden first, then the current page's WebView is paused.
                browserFragment.setUiVisible(false)
                (TabRegistry.currentController as? WebViewManagerView)?.current?.onPause()
            }
            else -> { //裁剪壁纸
                // These crop options are merged into the launch bundle below through putAll.
                val options = Bundle()
                // Quality 90 applies to the JPEG format chosen just below.
                options.putInt(UCrop.Options.EXTRA_COMPRESSION_QUALITY,90) // 压缩质量
                options.putBoolean(UCrop.Options.EXTRA_CIRCLE_DIMMED_LAYER,false) //圆形 / 矩形
                options.putBoolean(UCrop.Options.EXTRA_SHOW_CROP_FRAME,true) // 裁剪边框
                options.putString(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME,Bitmap.CompressFormat.JPEG.name) //存储文件格式

                // Input and output are the same file, so a finished crop overwrites wallpaper.jpg
                // in the app's files directory.
                val inputAndOutPut = Uri.fromFile(File(browserFragment.requireContext().filesDir, "wallpaper.jpg"))
                val intent = Intent().apply {
                    val bundle = Bundle().apply {
                        putParcelable(UCrop.EXTRA_INPUT_URI, inputAndOutPut)  // 裁剪图片输入路径
                        putParcelable(UCrop.EXTRA_OUTPUT_URI, inputAndOutPut) // 裁剪图片输出路径
                        // The 9:16 ratio fixes the crop frame's shape, taller than wide.
                        putFloat(UCrop.EXTRA_ASPECT_RATIO_X, 9F)     // 指定裁剪后的图片宽比
                        putFloat(UCrop.EXTRA_ASPECT_RATIO_Y, 16F)    // 指定裁剪后的图片高比
                        // Screen sizes below 10 are raised to 10, so a reported width of 0 becomes
                        // 10 and the maximum output size is never zero.
                        var screenWidth = BitmapUtil.getScreenWidth()
                        var screenHeight = BitmapUtil.getScreenHeight()
                        if(screenWidth < 10){
                            screenWidth = 10
                        }
                        if(screenHeight < 10){
                            screenHeight = 10
                        }
                        // The output is capped at the screen's pixel size.
                        putInt(UCrop.EXTRA_MAX_SIZE_X,screenWidth)  // 输出图片宽像素
                        putInt(UCrop.EXTRA_MAX_SIZE_Y,screenHeight) // 输出图片高像素
                        putAll(options)
                    }
                    // The fragment's context must be an Activity; the crop result comes back to
                    // that activity's onActivityResult with UCrop.REQUEST_CROP.
                    setClass(browserFragment.context as Activity, UCropActivity::class.java)
                    putExtras(bundle)

                }
                (browserFragment.context as Activity).startActivityForResult(intent, UCrop.REQUEST_CROP)
            }

        }
    }
}
