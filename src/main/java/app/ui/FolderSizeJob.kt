/*
 * Works out a folder's total size off the main thread, then animates the result into a TextView on
 * the main thread. run must be called from a background coroutine, and it passes the total to
 * SizeAnimationJob.
 */
package app.ui

import android.animation.ValueAnimator
import android.widget.TextView
import app.download.CacheCleaner
import app.files.model.FileItem
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FolderSizeJob(private val folder: FileItem, private val view: TextView, private val fragment: FileManagerFragment) {
    suspend fun run() {
        var total = 0L
        val files = File(folder.path!!).listFiles()
        files?.forEach { file ->
            val size = if (file.isDirectory) {
                // Plain files count their own length, and each subfolder adds
                // CacheCleaner.getDirSize; an unreadable directory counts as 0.
                file.listFiles()?.sumOf { f: File -> if (f.isDirectory) CacheCleaner.getDirSize(f) else f.length() } ?: 0L
            } else {
                file.length()
            }
            total += size
        }
        // The animator and the view must be used on the main thread.
        withContext(Dispatchers.Main) {
            SizeAnimationJob(total, view, fragment).run()
        }
    }

    class SizeAnimationJob(private val length: Long, private val view: TextView, private val fragment: FileManagerFragment) {
        fun run() {
            // Counts from 0 up to the total over 300 ms, handing each frame's value to
            // HeightAnimationListener.
            val animator = ValueAnimator.ofInt(0, length.toInt())
            animator.duration = 300
            animator.addUpdateListener(HeightAnimationListener(view, fragment))
            animator.start()
        }
    }
}
