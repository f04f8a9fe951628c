/*
 * Drives a search panel. buildPanelItems fills panelItems with an optional clipboard preview, hot
 * words from topWords and saved keyword history, then refreshes mainAdapter. Text arriving as
 * MSG_SUGGEST messages on suggestionHandler is sent either to a web suggestion request or to a
 * history lookup, chosen by the engine setting. submitQuery stores the query unless incognito,
 * hands it to the browser screen as a fragment result, leaves this screen and hides the keyboard.
 * mainAdapter must be assigned before buildPanelItems runs, and topWords must be set first for hot
 * words to appear.
 */
package app.ui

import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.download.PrefsKt
import app.files.ui.RecordAdapter3 as SuggestionAdapter
import app.model.PanelItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase
import app.databinding.FragmentSearchBinding
import suggestion.ItemListViewModel as HistoryViewModel
import suggestion.SuggestionCallback as SuggestCallback
import suggestion.SuggestionViewModel as WebSuggestViewModel
import java.net.URLEncoder
import java.util.Locale
import java.util.Random

class SearchFragment : SearchPanelFragment<FragmentSearchBinding>(R.layout.fragment_search) {
    
    companion object {
        /**
         * suggestionHandler ignores any message whose what is not this value.
         */
        const val MSG_SUGGEST = 0
    }

    // 搜索建议 ViewModel
    val webSuggestViewModel: WebSuggestViewModel by lazy { ViewModelProvider(this)[WebSuggestViewModel::class.java] }
    /**
     * Both view models are scoped to this fragment and created on first access through the lazy
     * delegate.
     */
    val historyViewModel: HistoryViewModel by lazy { ViewModelProvider(this)[HistoryViewModel::class.java] }

    // 建议列表
    @JvmField
    val panelItems = mutableListOf<PanelItem>()  //搜索建议列表，包括热点，头条，历史等
    /**
     * Filled only by buildPanelItems, which also appends the same rows to panelItems.
     */
    private val historyItems = mutableListOf<PanelItem>()    //搜索历史
    /**
     * buildPanelItems ends with notifyDataSetChanged on this adapter, so calling it before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var mainAdapter: SuggestionAdapter
    
    // 热点
    @JvmField
    var topWords: List<String> = arrayListOf()


    // 建议处理
    val suggestionHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what != MSG_SUGGEST) return
            var query = msg.obj.toString()
            // Values 1 to 6 start a web request and 7 queries history. Any other value, or
            // suggestions being disabled, leaves the current suggestions untouched.
            when (AppSettings.searchSuggestEngine) {
                1, 2, 3, 4, 5, 6 -> if (AppSettings.isSearchSuggestEnabled) {
                    val viewModel = webSuggestViewModel
                    // 最多取前30个字符
                    if (query.length > 30) {
                        query = query.substring(0, 30)
                    }
                    // Cleared before the new request so results for the previous text are not
                    // mixed with the new ones.
                    viewModel.suggestions.clear()
                    val url = when (AppSettings.searchSuggestEngine) {
                        // URLEncoder uses form encoding, so a space in the query is sent as "+".
                        1 -> "http://suggestion.baidu.com/su?wd=${URLEncoder.encode(query, "UTF-8")}&p=3&cb=window.bdsug.sug"
                        2 -> "http://w.sugg.sogou.com/sugg/ajaj_json.jsp?key=${URLEncoder.encode(query, "UTF-8")}&type=web"
                        3 -> "https://sug.so.360.cn/suggest?callback=suggest_so&encodein=utf-8&encodeout=utf-8&format=json&fields=word,obdata&word=${URLEncoder.encode(query, "UTF-8")}"
                        // Bing and Google also receive the device language code from
                        // Locale.getDefault().
                        4 -> "https://api.bing.com/osjson.aspx?FORM=OPERAS&Market=" +
                                Locale.getDefault().language + "&Query=" +
                                URLEncoder.encode(query, "UTF-8")
                        5 -> "https://suggestqueries.google.com/complete/search?output=firefox&oe=utf-8&hl=" +
                                Locale.getDefault().language + "&qu=" +
                                URLEncoder.encode(query, "UTF-8")
                        6 -> "https://duckduckgo.com/ac/?q=" + URLEncoder.encode(query, "UTF-8")
                        else -> "http://unionsug.baidu.com/su?wd=$query"
                    }
                    // A new OkHttpClient is built for each message. enqueue returns at once, and
                    // the response is handled by SuggestCallback, which is given the view model.
                    OkHttpClient().newCall(Request.Builder().url(url).build())
                        .enqueue(SuggestCallback(viewModel))
                }

                7 -> if (AppSettings.isSearchSuggestEnabled) {
                    val viewModel = historyViewModel
                    // 最多取前30个字符
                    if (query.length > 30) {
                        query = query.substring(0, 30)
                    }
                    viewModel.suggestions.clear()
                    // Runs off the main thread in viewModelScope, so the lookup is cancelled when
                    // the view model is cleared.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.loadSuggestions(query)
                    }
                }
            }
        }
    }

    
    // 执行导航
    fun submitQuery(query: String) {
        // 保存历史
        if (!AppSettings.incognito) {
            // Skipped in incognito mode, so nothing about the query is stored.
            AppDatabase.getInstance().keywordDao.record(query)
        }

        // 跳转
        activity?.supportFragmentManager?.setFragmentResult(
            "requestKey_browser",
            bundleOf("bundleKey_loadUrl" to query)
        )

        activity?.supportFragmentManager?.popBackStack()

        //收起键盘
        binding!!.root.apply {
            // Focus is cleared before hiding the keyboard. binding!! throws if the view has
            // already been destroyed.
            clearFocus()
            val imm =
                this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }
    
    /** Rebuilds the panel, e.g. after the search history was cleared (settings MenuClickListener). */
    fun refreshList() = buildPanelItems()

    // 构建面板
    fun buildPanelItems() {
        // Both lists are emptied first so repeated calls, such as refreshList, do not duplicate
        // rows.
        panelItems.clear()
        historyItems.clear()

        // 剪切板预览
        val prefs = AppSettings.prefs
        // Defaults to true when the preference has never been set.
        if (prefs.getBoolean("sp_search_panel_show_clipboard", true)) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Only the first clip item is used, coerced to text. The chain yields null when there
            // is no clip or it has no items.
            val clipboardItem = clipboard.primaryClip
                ?.takeIf { clipboard.hasPrimaryClip() && it.itemCount > 0 }
                ?.getItemAt(0)
                ?.coerceToText(requireContext())
                ?.toString()

            if (!clipboardItem.isNullOrEmpty()) {
                val text = getString(R.string.action_clipboard)
                // action_clipboard is a format string that takes the clip text as its argument.
                val cText = String.format(text, clipboardItem)
                panelItems.add(PanelItem(0, cText, 17))
            }
        }

        //热点
        if (AppSettings.searchPanelShowHotspot) {
            val panelTopwords = mutableListOf<PanelItem>()
            if (topWords.isNotEmpty()) {
                // 只显示最多5条（4条+更多）
                if (topWords.size > 5) {
                    val top = topWords.subList(0, 4)
                    panelTopwords.addAll(top.map { PanelItem(1, it, 12) })
                    panelTopwords.add(PanelItem(2, getString(R.string.action_more), 11))
                } else {
                    panelTopwords.addAll(topWords.map { PanelItem(1, it, 12) })
                }

            }
            // The hot-word header is added only when at least one word follows it.
            if (panelTopwords.isNotEmpty()) {
                panelItems.add(PanelItem(0, getString(R.string.action_topwords), 10))
                panelItems.addAll(panelTopwords)
            }
        }

        //历史
        if (AppSettings.searchPanelShowHistory) {
            val panelHistory = mutableListOf<PanelItem>()
            val history = AppDatabase.getInstance().keywordDao.getAll()
            // With 7 entries, the first 5 are shown plus a "more" row. With 6 or fewer entries,
            // all of them are listed.
            if (history.size > 6) {
                val his = history.subList(0, 5)
                panelHistory.addAll(his.map { PanelItem(1, it, 15) })
                panelHistory.add(PanelItem(2, getString(R.string.action_more), 14))
            } else {
                panelHistory.addAll(history.map { PanelItem(1, it, 15) })
            }

            historyItems.addAll(panelHistory)

            if (historyItems.isNotEmpty()) {
                panelItems.add(PanelItem(0, getString(R.string.action_search_history), 13))
                panelItems.addAll(historyItems)
            }
        }


        // Rebinds the whole list, since rows may have been removed as well as added.
        mainAdapter.notifyDataSetChanged()
    }
    
    //随机抽取头条
    fun loadRandomTopWords(): MutableList<String> {
        // The file holds words separated by "|". A trailing "|" produces an empty last entry that
        // can be drawn like any other.
        val file = requireContext().filesDir.resolve("topwords.txt")
        val wordList = arrayListOf<String>()

        // 文件不存在或不是文件
        if (!file.exists() || !file.isFile) return wordList
        //文件内容为空或没有分隔符
        if (file.readText().trim().isEmpty()||!file.readText().contains("|")) return wordList

        val content = file.readText().split("|")
        if (content.isEmpty()) return wordList

        val hotNew = arrayListOf<Int>()

        val allSize = content.size

        if (allSize > 0) {
            var circulateCount = 0  //循环总次数
            var theNewCount = 0     //已添加数量
            // Stops after 9 words or after as many draws as there are entries. For example, 4
            // entries give 4 words and 20 entries give 9.
            do {
                circulateCount++
                var random = Random().nextInt(allSize)
                // A repeated index is drawn again once, and that second draw is kept.
                if (hotNew.contains(random)) {
                    random = Random().nextInt(allSize)
                }
                hotNew.add(random)

                val theNew = content[random]
                wordList.add(theNew)
                theNewCount++
            } while (theNewCount < 9 && circulateCount < allSize)
        }

        return wordList
    }


    override fun onDestroyView() {
        super.onDestroyView()

        // Drops pending suggestion messages so no request is started for a view that is gone.
        suggestionHandler.removeCallbacksAndMessages(null)

        // Puts the window's soft input mode back to adjust-pan when this screen's view is
        // destroyed.
        activity?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
        )
    }
}

/** The settings this screen reads, under the names it uses (the store is PrefsKt). */
private object AppSettings {
    /**
     * Each getter reads PrefsKt on every access, so changed settings take effect on the next
     * message or rebuild.
     */
    val searchSuggestEngine get() = PrefsKt.getSearchSuggestEngine()
    val isSearchSuggestEnabled get() = PrefsKt.isSearchSuggestEnabled()
    val incognito get() = PrefsKt.getIncognito()
    val prefs get() = PrefsKt.getPrefs()
    val searchPanelShowHotspot get() = PrefsKt.getSearchPanelShowHotspot()
    val searchPanelShowHistory get() = PrefsKt.getSearchPanelShowHistory()
}
