package app.ui

import app.backup.BackupManager
import app.download.PrefsKt
import app.util.ToastUtils
import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine as WebDavClient
import com.thegrizzlylabs.sardineandroid.impl.SardineException as WebDavException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.dalvolor.b2.R
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter

suspend fun exportBookmarks(frag: BookmarkFragment,dialog:androidx.appcompat.app.AlertDialog){
    val context = frag.requireContext()
    val webdav = WebDavClient()
    webdav.setCredentials(PrefsKt.getWebdavAccount(), PrefsKt.getWebdavPassword())

    //缓存文件
    val cacheDir = File(context.externalCacheDir?.absolutePath, "backup_cache")
    val tmpFileName = cacheDir.mkdirs().let { File(cacheDir, "temp.html") }

    // 生成到文件
    val msg: String = try {
        BufferedWriter(OutputStreamWriter(FileOutputStream(tmpFileName), "UTF-8")).use { writer ->
            // 文件头
            writer.write(
                """<!DOCTYPE NETSCAPE-Bookmark-file-1>
<!-- This is an automatically generated file.
     It will be read and overwritten.
     DO NOT EDIT! -->
<META HTTP-EQUIV="Content-Type" CONTENT="text/html; charset=UTF-8">
<TITLE>Bookmarks</TITLE>
<H1>Bookmarks</H1>
<DL><p>
"""
            )
            // write folder
            BackupManager.indentDepth = 1
            BackupManager.writeBookmarks(writer, "/root")
            // 文件尾
            writer.write(
                """</DL><p>
"""
            )
        }

        if (!webdav.exists(PrefsKt.getWebdavUrl())) {
            webdav.createDirectory(PrefsKt.getWebdavUrl())
        }
        //删除旧文件
        if (webdav.exists(PrefsKt.getWebdavUrl() + "bookmarks.html")) {
            webdav.delete(PrefsKt.getWebdavUrl() + "bookmarks.html")
        }

        //上传
        webdav.put(
            PrefsKt.getWebdavUrl() + "bookmarks.html",
            tmpFileName,
            "application/x-www-form-urlencoded"
        )
        context.getString(R.string.toast_successful)
    } catch (e: Exception) {
        e.printStackTrace()
        if (e is WebDavException) {
            if (e.code == 401) {
                context.getString(R.string.toast_webdav_test_error_auth)
            } else {
                e.code.toString() + ": " + e.description
            }
        } else {
            e.message ?: context.getString(R.string.toast_webdav_test_error_unknown)
        }
    } finally {
        tmpFileName.delete()
    }

    // 回到主线程显示结果
    withContext(Dispatchers.Main) {
        dialog.dismiss()
        ToastUtils.show(frag.requireContext(), msg)
    }

}
