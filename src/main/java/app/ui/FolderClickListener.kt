/*
 * Moves through bookmark folders in a list, using the list item click to go down into a folder or
 * up one level. currentFolder is a shared mutable reference whose value is a slash path such as
 * "/root/Work", and folders is the adapter's backing list, rebuilt on each click. One constructor
 * takes the fragment and reads its dao, the other takes the dao directly; both need it to be a
 * BookmarkDaoImpl at run time.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.bookmark.dao.BookmarkDao
import app.bookmark.dao.BookmarkDaoImpl
import kotlin.jvm.internal.Ref

class FolderClickListener private constructor(private val mode: Int,
                          private val currentFolder: Ref.ObjectRef<String>,
                          private val folders: ArrayList<String>,
                          private val owner: Any,
                          private val arrayAdapter: ArrayAdapter<String>) : AdapterView.OnItemClickListener {

    constructor(currentFolder: Ref.ObjectRef<String>,
                folders: ArrayList<String>,
                fragment: BookmarkFragment,
                arrayAdapter: ArrayAdapter<String>) : this(0, currentFolder, folders, fragment, arrayAdapter)

    constructor(currentFolder: Ref.ObjectRef<String>,
                folders: ArrayList<String>,
                dao: BookmarkDao,
                arrayAdapter: ArrayAdapter<String>) : this(1, currentFolder, folders, dao, arrayAdapter)

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The first entry ("...") goes up one level unless already at the root
        val selected = if (position == 0 && currentFolder.element != "/root") {
            currentFolder.element.substring(0, currentFolder.element.lastIndexOf("/"))
        } else {
            folders[position]
        }
        currentFolder.element = selected
        folders.clear()
        // The "..." row sits at index 0 only below the root, which is what the position-0 check
        // above relies on.
        if (selected != "/root") {
            folders.add("...")
        }

        // Mode 0 reaches the dao through the fragment, mode 1 uses the owner itself; a dao that is
        // not a BookmarkDaoImpl throws ClassCastException.
        val children = if(mode==0) {
            ((owner as BookmarkFragment).dao as BookmarkDaoImpl).getChildren(currentFolder.element)
        } else {
            (owner as BookmarkDaoImpl).getChildren(currentFolder.element)
        }

        // Only folder children are listed, each as parent plus title, e.g. "/root" and "Work" give
        // "/root/Work".
        folders.addAll(children.filter { it.isFolder }.map { "${it.parent}/${it.title}" })
        arrayAdapter.notifyDataSetChanged()
    }
}
