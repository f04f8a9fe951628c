/*
 * Screen listing the user's filter rules in a RecyclerView, one check-box row per rule. onCreate
 * loads the rules from the database DAO, and onViewCreated builds the toolbar menu and an
 * ItemListAdapter over that same list, with a binder for each row and a long-press popup. Toolbar
 * clicks and the results of the pick-content and create-document launchers all go to
 * FileResultListener, told apart by its second argument 0, 1 or 2. Long-press actions go to
 * RuleMenuListener with the row position, and showEditDialog edits an existing rule or, given -1,
 * starts a new one.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseFragment;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.settings.ActionClickListener;
import app.bookmark.model.FilterRule;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import org.dalvolor.b2.database.AppDatabase;
import app.files.ui.ItemListAdapter;
import app.browser.ui.FileItemPopupMenu;

public final class UserRuleFragment extends BaseFragment {
    public RuleDao dao;
    public ItemListAdapter<FilterRule> adapter;
    /**
     * Replaced in onCreate by the DAO's list before any view exists; positions passed to
     * showEditDialog and RuleMenuListener index into it.
     */
    public List<FilterRule> rules = new ArrayList<>();

    /**
     * The long-press popup last built; onPause treats it as a PopupWindow, dismissing it and
     * clearing the field.
     */
    public FileItemPopupMenu popup;

    /**
     * Activity-result launchers must be registered before the fragment is created, which field
     * initializers satisfy. GetContent lets the user pick existing content, and the result goes to
     * FileResultListener with code 1.
     */
    public final ActivityResultLauncher<String> importLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), new FileResultListener(this, 1));
    /**
     * CreateDocument asks the user where to create a new document; its result goes to
     * FileResultListener with code 2.
     */
    public final ActivityResultLauncher<String> exportLauncher = registerForActivityResult(new ActivityResultContracts.CreateDocument(), new FileResultListener(this, 2));

    public static final int initialMode;

    static {
        initialMode = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        RuleDao ruleDao = AppDatabase
                .getInstance()
                .getRuleDao();
        this.dao = ruleDao;
        // A null DAO throws an uninitialized-property exception naming dao, so creation stops
        // here.
        if (ruleDao == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
            throw null;
        }
        // getAll is reached through a cast to RuleDaoImpl, so a different RuleDao implementation
        // fails here with ClassCastException.
        this.rules = ((RuleDaoImpl) ruleDao).getAll();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated unattached because the fragment manager attaches the returned view; what comes
        // back is wrapView's result.
        return wrapView(inflater
                .inflate(org.dalvolor.b2.R.layout.base_recyclerview, container, false)
        );
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Toolbar toolbar = view
                .findViewById(org.dalvolor.b2.R.id.base_toolbar);
        toolbar.setTitle(getString(org.dalvolor.b2.R.string.setting_title_user_rule));
        toolbar.setNavigationIcon(org.dalvolor.b2.R.drawable.ic_arrow_back_black_24dp);
        // This is app.settings.ActionClickListener from the imports, not the app.ui class of the
        // same name used for rows.
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        Menu menu = toolbar.getMenu();

        // Menu.add takes group, item id, order and title: id 0 is add, 2 to 5 the overflow
        // actions, 6 the display-type submenu and 7 to 9 its choices, so each click has its own
        // id.
        MenuItem addItem = menu
                .add(0, 0, 0, getString(org.dalvolor.b2.R.string.action_menu_add));
        addItem.setIcon(org.dalvolor.b2.R.drawable.ic_tabs_add);
        // 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, which keeps the add icon on the toolbar.
        addItem.setShowAsAction(2);

        menu.add(1, 2, 2, getString(org.dalvolor.b2.R.string.action_menu_import));
        menu.add(1, 3, 3, getString(org.dalvolor.b2.R.string.action_menu_export));
        menu.add(1, 4, 4, getString(org.dalvolor.b2.R.string.action_menu_enable_all));
        menu.add(1, 5, 5, getString(org.dalvolor.b2.R.string.action_menu_disable_all));

        SubMenu subMenu = menu.addSubMenu(
                1,
                6,
                6,
                getString(org.dalvolor.b2.R.string.action_menu_display_type)
        );
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(subMenu, "addSubMenu(Menu.FIRST, 6\u2026ction_menu_display_type))");

        subMenu.add(0, 7, 7, getString(org.dalvolor.b2.R.string.action_menu_all));
        subMenu.add(0, 8, 8, getString(org.dalvolor.b2.R.string.action_whitelist));
        subMenu.add(0, 9, 9, getString(org.dalvolor.b2.R.string.action_menu_element_rule));
        // Toolbar item clicks go to FileResultListener with code 0, the same class that takes both
        // launcher results.
        toolbar.setOnMenuItemClickListener(new FileResultListener(this, 0));

        RecyclerView recyclerView = view
                .findViewById(org.dalvolor.b2.R.id.base_recyclerView);
        Context context = requireContext();
        // 1 is RecyclerView.VERTICAL and false means not reversed, so rows run top to bottom in
        // list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        ItemListAdapter<FilterRule> ruleAdapter = new ItemListAdapter<>();
        List<FilterRule> lists = rules;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lists, "lists");
        // The adapter gets the rules list itself, not a copy, so changes to rules are what it
        // shows once notified.
        ruleAdapter.items = lists;
        int layoutRes = org.dalvolor.b2.R.layout.item_checkbox;
        ruleAdapter.layoutRes = layoutRes;

        // Binds one row: the title shows the rule's url, the check box its checked flag, and a
        // click goes to app.ui.ActionClickListener with the rule, this fragment and the check box;
        // super(2) gives the lambda's two arguments.
        final class ItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            @Override
            public Object invoke(Object view, Object data) {
                View itemView = (View) view;
                FilterRule rule = (FilterRule) data;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(rule, "itemData");

                TextView textView = (TextView) itemView
                        .findViewById(org.dalvolor.b2.R.id.title);
                CheckBox checkBox = (CheckBox)
                        itemView.findViewById(org.dalvolor.b2.R.id.checkbox);

                // Either view may be absent from the layout, and that part is then skipped.
                if (textView != null) {
                    textView.setText(rule.url);
                }

                if (checkBox != null) {
                    checkBox.setChecked(rule.checked);
                }

                UserRuleFragment fragment = UserRuleFragment.this;
                // Rows are recycled, so the listener is replaced on each bind to stay tied to the
                // rule now shown.
                itemView.setOnClickListener(
                        new app.ui.ActionClickListener(
                                rule,
                                fragment,
                                checkBox
                        )
                );
                return kotlin.Unit.INSTANCE;
            }

            public ItemBinder() {
                super(2);
            }
        }
        ruleAdapter.bindAction = new ItemBinder();

        // Long-press handler taking the row view and its adapter position: it builds entries 0 to
        // 3 for copy, edit, delete and clear, shows the popup at the row and gives the position to
        // RuleMenuListener.
        final class ItemMenu extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
            @Override
            public Object invoke(Object view, Object position) {
                View anchor = (View) view;
                int index = ((Number) position).intValue();

                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(anchor, "v");
                ArrayList<FileItemPopupMenu.PopupMenuEntry> entries = new ArrayList<>();

                String title = UserRuleFragment.this.getString(org.dalvolor.b2.R.string.action_menu_copy);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.action_menu_copy)");

                FileItemPopupMenu.PopupMenuEntry entry = new FileItemPopupMenu.PopupMenuEntry(
                        0,
                        title,
                        false,
                        4
                        );
                entries.add(entry);

                title = UserRuleFragment.this.getString(org.dalvolor.b2.R.string.action_menu_edit);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.action_menu_edit)");

                int entryId = 1;
                entry = new FileItemPopupMenu.PopupMenuEntry(
                        entryId,
                        title,
                        false,
                        4
                        );
                entries.add(entry);

                title = UserRuleFragment.this.getString(org.dalvolor.b2.R.string.action_menu_delete);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.action_menu_delete)");

                entryId = 2;
                entry = new FileItemPopupMenu.PopupMenuEntry(
                        entryId,
                        title,
                        false,
                        4
                        );
                entries.add(entry);

                title = UserRuleFragment.this.getString(org.dalvolor.b2.R.string.action_menu_clear);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.action_menu_clear)");

                entryId = 3;
                entry = new FileItemPopupMenu.PopupMenuEntry(
                        entryId,
                        title,
                        false,
                        4
                        );

                entries.add(entry);

                UserRuleFragment fragment = UserRuleFragment.this;
                Context popupContext = UserRuleFragment.this.requireContext();
                RuleMenuListener action = new RuleMenuListener(fragment, index);
                fragment.popup = new FileItemPopupMenu(popupContext, entries, false, action);

                FileItemPopupMenu shown = UserRuleFragment.this.popup;
                if (shown != null) {
                    shown.show(anchor);
                }
                return true;
            }

            public ItemMenu() {
                super(2);
            }
        }
        ruleAdapter.longClickAction = new ItemMenu();
        adapter = ruleAdapter;
        ItemListAdapter<FilterRule> current = adapter;
        if (current != null) {
            recyclerView.setAdapter(current);
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * position -1 opens an empty input for a new rule; any other value must be a valid index into
     * rules, whose url fills the input. OK hands the input, this fragment and the position to
     * DialogClickListener3; Cancel only closes the dialog.
     */
    public final void showEditDialog(int position) {
        View dialogView = View.inflate(
                requireContext(),
                org.dalvolor.b2.R.layout.dialog_edit,
                null
        );
        TextInputEditText editText = (TextInputEditText) dialogView
                .findViewById(org.dalvolor.b2.R.id.dialog_edit_input);

        if (position != -1) {
            String ruleText = rules.get(position).url;
            editText.setText(ruleText);
        }

        // A theme override of 0 keeps the context's default dialog theme.
        com.google.android.material.dialog.MaterialAlertDialogBuilder builder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext(), 0);
        String title = getString(org.dalvolor.b2.R.string.dialog_title_custom_rule);
        builder.setTitle(title);

        builder.setView(dialogView);
        DialogClickListener3 listener = new DialogClickListener3(
                editText,
                this,
                position
        );
        builder.setPositiveButton(android.R.string.ok, listener);
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the popup off screen while the fragment is not in front, and
        // the cleared field leaves no popup held.
        PopupWindow window = popup;
        if (window != null) {
            window.dismiss();
        }

        this.popup = null;
    }
}
