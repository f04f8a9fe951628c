/*
 * Handles taps on two password-list menu items, chosen by the $kind given at construction. Kind 0
 * opens the edit dialog, and any other kind asks for confirmation before clearing. The fragment,
 * DAO, backing list and adapter are all captured, so that the dialog or its OK handler works on
 * the same stored rows and shown list. Each path returns true, so the menu treats the tap as
 * handled.
 */
package app.ui;

import android.view.MenuItem;

import java.util.List;

import org.dalvolor.b2.R;

import app.browser.DialogActionListener2;
import app.bookmark.dao.WebPasswordDao;
import app.dialog.DialogBuilder;
import app.files.ui.ItemListAdapter;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkMenuListener implements MenuItem.OnMenuItemClickListener {
    public final PasswordsFragment fragment;
    public final WebPasswordDao dao;
    public final List list;
    public final ItemListAdapter adapter;
    public final int $kind;

    public BookmarkMenuListener(PasswordsFragment passwordsFragment, WebPasswordDao webPasswordDao, List list, ItemListAdapter fileListAdapter, int n6) {
        this.$kind = n6;
        this.fragment = passwordsFragment;
        this.dao = webPasswordDao;
        this.list = list;
        this.adapter = fileListAdapter;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        switch (this.$kind) {
            case 0: {
                PasswordsFragment passwordsFragment = this.fragment;
                WebPasswordDao webPasswordDao = this.dao;
                List list = this.list;
                ItemListAdapter fileListAdapter = this.adapter;
                int n6 = PasswordsFragment.NO_OFFSET;
                Intrinsics.checkNotNullParameter(passwordsFragment, "this$0");
                Intrinsics.checkNotNullParameter(webPasswordDao, "$dao");
                Intrinsics.checkNotNullParameter(list, "$list");
                Intrinsics.checkNotNullParameter(fileListAdapter, "$adapter");
                // The last argument is -1 rather than an index into list, since this menu item is
                // not tied to any row.
                passwordsFragment.showEditDialog(webPasswordDao, list, fileListAdapter, -1);
                return true;
            }
            default: {
                PasswordsFragment passwordsFragment = this.fragment;
                WebPasswordDao webPasswordDao = this.dao;
                List list = this.list;
                ItemListAdapter fileListAdapter = this.adapter;
                Intrinsics.checkNotNullParameter(passwordsFragment, "this$0");
                Intrinsics.checkNotNullParameter(webPasswordDao, "$dao");
                Intrinsics.checkNotNullParameter(list, "$list");
                Intrinsics.checkNotNullParameter(fileListAdapter, "$adapter");
                // Nothing is cleared yet: this only builds and shows a confirmation dialog.
                DialogBuilder dialogBuilder = new DialogBuilder(passwordsFragment.requireContext(), 0);
                String string = passwordsFragment.getString(R.string.dialog_title_are_all_clear);
                dialogBuilder.setMessage(string);
                // Clearing happens only if OK is pressed; DialogActionListener2 receives the same
                // DAO, list and adapter this listener holds.
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogActionListener2(webPasswordDao, list, fileListAdapter));
                dialogBuilder.create().show();
                return true;
            }
        }
    }
}
