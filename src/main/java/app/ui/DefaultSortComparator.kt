package app.ui

import app.files.model.FileItem

/**
 * The file manager's fallback order (a stored sort setting other than 0, 1 or 2): folders first,
 * then by name.
 */
class DefaultSortComparator : Comparator<FileItem> {
    override fun compare(a: FileItem, b: FileItem): Int {
        if (a.isDirectory != b.isDirectory) return if (a.isDirectory) -1 else 1
        return (a.name ?: "").compareTo(b.name ?: "", ignoreCase = true)
    }

    companion object {
        @JvmField
        val instance = DefaultSortComparator()
    }
}
