package org.dalvolor.b2.service

import android.content.Context
import android.net.Uri
import android.provider.DocumentsContract
import android.webkit.MimeTypeMap
import java.io.File

/**
 * Where DownloadService writes a file (the first commit called it ob.DownloadPaths, which it did
 * not contain). The "path" extra is a folder: a document tree picked through the storage access
 * framework (content://.../tree/...), or a plain file:// folder.
 */
object DownloadPaths {
    /**
     * Creates the file [name] in [folder] and returns its Uri, or null when the folder refuses it.
     */
    @JvmStatic
    fun getTargetUri(context: Context, folder: Uri, name: String): Uri? {
        if (folder.scheme == null || folder.scheme == "file") {
            val dir = File(folder.path!!)
            dir.mkdirs()
            return Uri.fromFile(File(dir, name))
        }
        val extension = name.substringAfterLast('.', "")
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
            ?: "application/octet-stream"
        val parent = DocumentsContract.buildDocumentUriUsingTree(folder, DocumentsContract.getTreeDocumentId(folder))
        return DocumentsContract.createDocument(context.contentResolver, parent, mimeType, name)
    }
}
