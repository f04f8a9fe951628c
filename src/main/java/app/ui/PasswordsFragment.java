/*
 * Shows the stored web passwords in a vertical list and lets the user add, edit and delete them.
 * onViewCreated loads all rows from the DAO once. The same list object, DAO and adapter are then
 * handed to every dialog and menu listener, so all of them work on shared state. Tapping a row
 * opens showEditDialog at that position. The toolbar add item and the context menu's delete and
 * clear entries go through separate listener objects, and onPause closes any context menu still
 * open.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Base64;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import app.files.ui.ItemListAdapter;
import app.base.BaseFragment;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.model.WebPassword;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import app.settings.ActionClickListener;

public final class PasswordsFragment extends BaseFragment {
    public static final int NO_OFFSET = 0;
    /**
     * This is set each time a row's context menu is built, so onPause can close it, and it stays
     * null until the first one is built.
     */
    public ContextMenu contextMenu;

    // position -1 opens the dialog for a new entry
    public final void showEditDialog(WebPasswordDao dao, List<WebPassword> list, ItemListAdapter<?> itemListAdapter, int position) {
        // The three-field layout is inflated with no parent because the dialog supplies its own
        // container. The fields hold the login page URL, username and password, in that order.
        View view = View.inflate(requireContext(), R.layout.dialog_3edit, null);
        TextInputLayout layout1 = (TextInputLayout) view.findViewById(R.id.dialog_3edit_layout1);
        TextInputLayout layout2 = (TextInputLayout) view.findViewById(R.id.dialog_3edit_layout2);
        TextInputLayout layout3 = (TextInputLayout) view.findViewById(R.id.dialog_3edit_layout3);
        TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(R.id.dialog_3edit_edit1);
        TextInputEditText usernameEditText = (TextInputEditText) view.findViewById(R.id.dialog_3edit_edit2);
        TextInputEditText passwordEditText = (TextInputEditText) view.findViewById(R.id.dialog_3edit_edit3);
        layout1.setHint(getString(R.string.action_login_page));
        layout2.setHint(getString(R.string.action_username));
        layout3.setHint(getString(R.string.action_password));
        // Character counters are shown on the username and password fields only.
        layout2.setCounterEnabled(true);
        layout3.setCounterEnabled(true);
        // password visibility toggle
        layout3.setEndIconMode(1);
        passwordEditText.setSingleLine(true);
        passwordEditText.setTransformationMethod(new PasswordTransformationMethod());
        // 129 is TYPE_CLASS_TEXT combined with TYPE_TEXT_VARIATION_PASSWORD, which keeps the
        // keyboard in password mode alongside the masking transformation.
        passwordEditText.setInputType(129);
        // For an existing entry the fields are prefilled from list.get(position), so position must
        // be a valid index into the shared list or get throws.
        if (position != -1) {
            textInputEditText.setText(list.get(position).url);
            usernameEditText.setText(list.get(position).username);
            // passwords are stored Base64-encoded
            byte[] bytesPassword = Base64.decode(list.get(position).password, 0);
            passwordEditText.setText(new String(bytesPassword, kotlin.text.Charsets.UTF_8));
        }
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext(), 0);
        // The title shows edit when a position was given and add when it is -1.
        String title = getString(position != -1 ? R.string.action_menu_edit : R.string.action_menu_add);
        builder.setTitle(title);
        // Both buttons are created with no listener here, so cancel simply dismisses the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The dialog must be shown before getButton returns its button. A listener attached
        // directly to the button replaces the builder's auto-dismiss, so OK closes the dialog only
        // if EditDialogClickListener dismisses it itself, which is why the dialog is passed in.
        dialog.show();
        EditDialogClickListener editDialogClickListener = new EditDialogClickListener(textInputEditText, usernameEditText, passwordEditText, position, list, dao, itemListAdapter, this, dialog);
        // -1 is the positive button
        dialog.getButton(-1).setOnClickListener(editDialogClickListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The shared recycler-view layout is inflated without attaching it, then passed through
        // wrapView, whose result becomes the fragment's root.
        View topC = inflater.inflate(R.layout.base_recyclerview, container, false);
        return wrapView(topC);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        WebPasswordDao dao = AppDatabase.getInstance().getWebPasswordDao();
        // All entries are read once here, and later changes reach the screen only through the
        // listeners that receive this same list and adapter.
        List<WebPassword> list = dao.getAll();
        ItemListAdapter<WebPassword> itemListAdapter = new ItemListAdapter<>();
        itemListAdapter.items = list;
        // Each row uses the platform single-line item layout, whose text1 view PasswordItemBinder
        // fills.
        itemListAdapter.layoutRes = android.R.layout.simple_list_item_1;
        PasswordItemBinder itemBind = PasswordItemBinder.INSTANCE;
        itemListAdapter.bindAction = itemBind;
        // It receives the menu and the row position. The delete listener captures that position
        // when the menu is built, while the clear listener is given no position.
        final class ContextMenuAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            ContextMenuAction() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                ContextMenu menu = (ContextMenu) obj;
                int intValue = ((Number) obj2).intValue();
                PasswordsFragment.this.contextMenu = menu;
                MenuItem delete = menu.add(PasswordsFragment.this.getString(R.string.action_menu_delete));
                delete.setOnMenuItemClickListener(new DeleteItemMenuListener(dao, list, intValue, itemListAdapter));
                MenuItem clear = menu.add(PasswordsFragment.this.getString(R.string.action_menu_clear));
                // This uses the same listener class as the toolbar add item, and only the last
                // argument tells them apart: 1 here, 0 there.
                clear.setOnMenuItemClickListener(new BookmarkMenuListener(PasswordsFragment.this, dao, list, itemListAdapter, 1));
                return kotlin.Unit.INSTANCE;
            }
        }
        itemListAdapter.contextMenuAction = new ContextMenuAction();
        final class ClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            ClickAction() {
                super(2);
            }

            @Override
            public Object invoke(Object obj, Object obj2) {
                // A tap passes the row index, so the dialog opens in edit mode for that entry.
                int position = ((Number) obj2).intValue();
                PasswordsFragment.this.showEditDialog(dao, list, itemListAdapter, position);
                return kotlin.Unit.INSTANCE;
            }
        }
        itemListAdapter.clickAction = new ClickAction();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_recyclerView);
        Context context = requireContext();
        // Orientation 1 is vertical, and false means the list is not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.setAdapter(itemListAdapter);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.base_toolbar);
        toolbar.setTitle(getString(R.string.setting_title_passwords_manager));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        MenuItem item = toolbar.getMenu().add(0, 0, 0, getString(R.string.action_menu_add));
        item.setIcon(R.drawable.ic_tabs_add);
        // 2 is SHOW_AS_ACTION_ALWAYS, which keeps the add icon in the toolbar instead of the
        // overflow menu.
        item.setShowAsAction(2);
        // Item id 0 was added just above, so findItem(0) returns that add item.
        toolbar.getMenu().findItem(0).setOnMenuItemClickListener(new BookmarkMenuListener(this, dao, list, itemListAdapter, 0));
    }

    @Override
    public void onPause() {
        super.onPause();
        // The field is copied to a local before the null check. Closing the menu keeps it from
        // outliving the paused screen.
        ContextMenu contextMenu = this.contextMenu;
        if (contextMenu != null) {
            contextMenu.close();
        }
    }
}
