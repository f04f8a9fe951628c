package app.ui

import android.net.Uri
import app.bookmark.model.FilterRule
import app.util.ToastUtils
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import org.dalvolor.b2.database.AppDatabase

/**
 * Reads one rule per line from uri and inserts each line the dao does not already hold. The count
 * is reported on the main thread.
 */
suspend fun importRules(fragment: UserRuleFragment, uri: Uri) {
    val contentResolver = fragment.context?.contentResolver
    val inputStream = contentResolver?.openInputStream(uri)
    // -1 marks a missing context or an unopenable stream, and leads to the failure toast.
    val count = if (inputStream == null) {
        -1
    } else {
        val dao = AppDatabase.getInstance().getRuleDao()
        var count = 0
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            // readLines loads the whole file before any insert. An IOException keeps the count
            // reached so far and is still reported as success.
            for (url in reader.readLines()) {
                // 判断 url 是否已存在
                val speedDial = dao.findByUrl(url)
                if (speedDial == null) {
                    dao.insert(FilterRule(url, true))
                    count++
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        count
    }
    // importResult touches the adapter and shows toasts, so it must run on Main.
    withContext(Dispatchers.Main) {
        importResult(count, fragment)
    }
}

private fun importResult(count:Int, fragment: UserRuleFragment) {
    // A count of 0 is a success that added nothing.
    if (count >= 0) {
        // 重新加载规则列表
        fragment.rules.clear()
        fragment.rules.addAll(fragment.dao.getAll())
        fragment.adapter.notifyDataSetChanged()
        ToastUtils.showShortToast(
            fragment.requireContext(),
            fragment.getString(R.string.toast_import_rule_list_successful) + count
        )
    } else {
        // 文件读取失败
        ToastUtils.showToast(
            fragment.requireContext(), R.string.toast_import_rule_list_failed
        )
    }
}
