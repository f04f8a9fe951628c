/*
 * Deletes one saved password row when its menu item is tapped: the entry at the captured position
 * is removed from the DAO, then from the in-memory list, and then the adapter is told that one
 * item went away.
 */
package app.ui;

import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.bookmark.dao.WebPasswordDao;
import app.bookmark.dao.WebPasswordDaoImpl;
import app.bookmark.model.WebPassword;
import app.files.ui.ItemListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class DeleteItemMenuListener implements MenuItem.OnMenuItemClickListener {
    public final WebPasswordDao dao;
    public final List list;
    public final int position;
    public final ItemListAdapter adapter;

    public DeleteItemMenuListener(WebPasswordDao webPasswordDao, List list, int n6, ItemListAdapter fileListAdapter) {
        this.dao = webPasswordDao;
        this.list = list;
        this.position = n6;
        this.adapter = fileListAdapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        WebPasswordDao webPasswordDao = this.dao;
        List list = this.list;
        int n6 = this.position;
        RecyclerView.Adapter adapter = this.adapter;
        Intrinsics.checkNotNullParameter(webPasswordDao, "$dao");
        Intrinsics.checkNotNullParameter(list, "$list");
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        // The row is read before list.remove so that the same object reaches delete; a position
        // outside the list throws IndexOutOfBoundsException here, before anything is deleted.
        Object object = list.get(n6);
        ((WebPasswordDaoImpl) webPasswordDao).delete((WebPassword) object);
        list.remove(n6);
        // A range of one starting at n6 refreshes just that row, and the rows after it move up by
        // one.
        adapter.notifyItemRangeRemoved(n6, 1);
        return true;
    }
}
