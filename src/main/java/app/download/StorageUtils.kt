/*
 * Reports external storage capacity, free space and device RAM, and searches a folder tree for
 * files by name or MIME type. The StatFs for external storage and its block count and size are
 * read once, on first use, and cached for the process. Free space is read fresh on each call but
 * is still multiplied by the cached block size. RAM figures come from ActivityManager, through the
 * context that BrowserApp.instanceLazy() returns.
 */
package app.download

import android.app.ActivityManager
import android.content.Context
import android.os.Environment
import android.os.StatFs
import android.webkit.MimeTypeMap
import app.files.model.FileItem
import org.dalvolor.b2.BrowserApp
import java.io.File

object StorageUtils {

    /** This object, for Java callers that write StorageUtils.instance. */
    @JvmField
    val instance: StorageUtils = this

    /**
     * lazy defers the StatFs call until the first size query and then keeps that snapshot, so
     * getTotalBytes does not reflect later storage changes in the process.
     */
    val externalStatFs = kotlin.lazy {
        StatFs(Environment.getExternalStorageDirectory().absolutePath)
    }

    val blockCount = kotlin.lazy {
        externalStatFs.value.blockCountLong
    }

    val blockSize = kotlin.lazy {
        externalStatFs.value.blockSizeLong
    }

    fun getTotalBytes(): Long {
        return Math.abs(blockCount.value * blockSize.value)
    }

    fun getAvailableBytes(): Long {
        // A new StatFs on each call keeps the free count current; for example, 1000 free blocks of
        // 4096 bytes give 4096000.
        return Math.abs(StatFs(getExternalStoragePath()).availableBlocksLong * blockSize.value)
    }

    fun getExternalStoragePath(): String {
        return Environment.getExternalStorageDirectory().absolutePath
    }

    fun getStoragePath(): String = getExternalStoragePath()

    /** The folder the file manager opens in: the one the user set, else the external storage. */
    fun defaultPath(): String =
        PrefsKt.getPrefs().getString("sp_file_manager_default_path", null) ?: getExternalStoragePath()

    fun getTotalMemory(): Long {
        val am = BrowserApp.instanceLazy().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(outInfo)
        return outInfo.totalMem
    }

    fun getAvailableMemory(): Long {
        val am = BrowserApp.instanceLazy().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val outInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(outInfo)
        return outInfo.availMem
    }

    /**
     * Lists the files in [pfile] and its subfolders whose name (or MIME type when [matchMimeType] is set)
     * contains [keyword], ignoring case.
     */
    fun searchFiles(pfile: File, keyword: String, matchMimeType: Boolean): List<FileItem> {
        val list: MutableList<FileItem> = ArrayList()
        // listFiles returns null when pfile is not a readable folder, which gives an empty list.
        val files: Array<File>? = pfile.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files) {
                // Hidden entries are dropped unless the hidden-file preference is on, so hidden
                // folders are not searched either; only files are added, never folders.
                if (file.isHidden && !PrefsKt.getFileManagerHiddenFile()) continue
                if (file.isDirectory) {
                    list.addAll(searchFiles(file, keyword, matchMimeType))
                } else {
                    if (file.isHidden && !PrefsKt.getFileManagerHiddenFile()) continue

                    val item = FileItem()
                    item.name = file.name
                    item.path = file.absolutePath
                    item.isHidden = file.isHidden
                    item.lastModified = file.lastModified()
                    item.isDirectory = file.isDirectory
                    item.extension = file.extension
                    item.size = file.length()

                    val value = if (matchMimeType) {
                        // An extension with no known MIME type becomes an empty string, which
                        // matches only an empty keyword; an empty keyword matches every file in
                        // either mode.
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(item.extension) ?: ""
                    } else {
                        file.name
                    }

                    if (value.contains(keyword, true)) {
                        list.add(item)
                    }
                }
            }
        }
        return list
    }

    fun search(pfile: File, keyword: String, matchMimeType: Boolean): List<FileItem> =
        searchFiles(pfile, keyword, matchMimeType)
}
