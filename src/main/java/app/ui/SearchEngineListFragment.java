/*
 * A settings screen that lists either user agents or search engines, chosen by the isUserAgent
 * argument, from SearchEngineDao in a single-choice list. onCreate loads the items and the stored
 * selection, and onViewCreated wires the toolbar and two row handlers. A tap saves that row as the
 * selection and closes the screen; a long press opens an edit/delete popup whose choice goes to
 * ItemActionHandler. showEditDialog builds the add/edit dialog and hands its OK button to
 * InputDialogClickListener, which writes back into items, dao and adapter, so onCreate must set
 * those three before any of this runs.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment;
import app.bookmark.dao.SearchEngineDao;
import app.bookmark.model.UserAgent;
import app.browser.ui.FileItemPopupMenu;
import app.download.PrefsKt;
import app.files.ui.SingleChoiceAdapter;
import app.settings.ActionClickListener;
import app.settings.MenuClickListener;
import app.widget.RecyclerDecorations;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import java.util.ArrayList;
import java.util.List;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

public final class SearchEngineListFragment extends BaseFragment {
    // Read only to trigger class initialization
    public static final int INIT_MARKER = 0;
    /**
     * The same list object is handed to the adapter in onCreate. InputDialogClickListener appends
     * to and edits it, and showEditDialog reads rows from it by index.
     */
    public List<UserAgent> items = new ArrayList<>();
    /**
     * Overwritten in onCreate from the arguments. It decides which list the dao returns and which
     * type new entries are saved as.
     */
    public boolean isUserAgent = true;
    /**
     * The row popup currently open, kept so onPause can dismiss it.
     */
    public FileItemPopupMenu popupMenu;
    public SearchEngineDao dao;
    public SingleChoiceAdapter adapter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // requireArguments throws if the fragment was created without arguments.
        this.isUserAgent = requireArguments().getBoolean("isUserAgent");
        this.dao = AppDatabase.getInstance().getSearchEngineDao();
        SearchEngineDao searchEngineDao = this.dao;
        if (searchEngineDao != null) {
            this.items = searchEngineDao.getAll(this.isUserAgent);
            SingleChoiceAdapter singleChoiceAdapter = new SingleChoiceAdapter(requireContext(), this.items);
            this.adapter = singleChoiceAdapter;
            SearchEngineDao searchEngineDao2 = this.dao;
            if (searchEngineDao2 != null) {
                // The adapter starts with the stored selection, so the current choice is marked on
                // first display.
                singleChoiceAdapter.setSelectedIndex(searchEngineDao2.getSelectedIndex(this.isUserAgent));
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                throw null;
            }
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
            throw null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(inflater, "inflater");
        return setupView(inflater.inflate(R.layout.base_recyclerview, group, false));
    }

    @Override
    public void onPause() {
        super.onPause();
        PopupWindow popupWindow = this.popupMenu;
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // Cleared after dismissal; the next long press creates a fresh popup.
        this.popupMenu = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.base_toolbar);
        // The title follows the list type.
        toolbar.setTitle(getString(this.isUserAgent ? R.string.setting_title_user_agent : R.string.setting_title_search_engine));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        toolbar.getMenu().add(0, 0, 0, getString(R.string.action_menu_add)).setIcon(R.drawable.ic_tabs_add).setShowAsAction(2);
        toolbar.getMenu().findItem(0).setOnMenuItemClickListener(new MenuClickListener(this));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_recyclerView);
        // Called only to require an attached context
        requireContext();
        // Vertical orientation (1), not reversed.
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
        SingleChoiceAdapter singleChoiceAdapter = this.adapter;
        if (singleChoiceAdapter != null) {
            recyclerView.setAdapter(singleChoiceAdapter);
            final class SaveItemHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                @Override
                public Object invoke(Object o1, Object o2) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) o1;
                    int intValue = ((Number) o2).intValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "$noName_0");
                    SingleChoiceAdapter singleChoiceAdapter = SearchEngineListFragment.this.adapter;
                    if (singleChoiceAdapter != null) {
                        // Changing the selection affects two rows, the old and the new one, so the
                        // whole list is redrawn.
                        singleChoiceAdapter.selectedIndex = intValue;
                        singleChoiceAdapter.notifyDataSetChanged();
                        SearchEngineListFragment fragment = SearchEngineListFragment.this;
                        SearchEngineDao searchEngineDao = fragment.dao;
                        if (searchEngineDao != null) {
                            // Persists the choice for this list type by row position.
                            searchEngineDao.setSelected(fragment.isUserAgent, intValue);
                            PrefsKt prefsKt = PrefsKt.instance;
                            PrefsKt.setSpChange(true);
                            androidx.fragment.app.FragmentActivity activity = SearchEngineListFragment.this.getActivity();
                            if (activity != null) {
                                FragmentManager manager = activity.getSupportFragmentManager();
                                if (manager != null) {
                                    // Tapping a row both saves it and leaves the screen.
                                    manager.popBackStack();
                                }
                            }
                            return kotlin.Unit.INSTANCE;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("dao");
                        throw null;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                public SaveItemHandler() {
                    super(2);
                }
            }

            RecyclerDecorations.addItemClickListener(recyclerView, new SaveItemHandler());
            final class ItemMenuHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
                @Override
                public Object invoke(Object o1, Object o2) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) o1;
                    int intValue = ((Number) o2).intValue();
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(holder, "holder");
                    ArrayList arrayList = new ArrayList();
                    String string = SearchEngineListFragment.this.getString(R.string.action_menu_edit);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.action_menu_edit)");
                    boolean deleteEnabled = false;
                    // Row 0 of the user-agent list cannot be edited; every search-engine row can.
                    boolean editEnabled = !SearchEngineListFragment.this.isUserAgent || intValue != 0;
                    arrayList.add(new FileItemPopupMenu.PopupMenuEntry(0, string, editEnabled));
                    String string2 = SearchEngineListFragment.this.getString(R.string.action_menu_delete);
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(string2, "getString(R.string.action_menu_delete)");
                    SearchEngineListFragment fragment = SearchEngineListFragment.this;
                    SingleChoiceAdapter singleChoiceAdapter = fragment.adapter;
                    if (singleChoiceAdapter != null) {
                        // Delete is enabled only for a row that is not the current selection and,
                        // in the user-agent list, is not row 0. For example, with user agents and
                        // selection 2: row 0 disables both entries, row 2 allows edit only, and
                        // row 3 allows both. In the search-engine list with selection 0, row 0
                        // allows edit only.
                        if (intValue != singleChoiceAdapter.selectedIndex && (!fragment.isUserAgent || intValue != 0)) {
                            deleteEnabled = true;
                        }
                        arrayList.add(new FileItemPopupMenu.PopupMenuEntry(1, string2, deleteEnabled));
                        SearchEngineListFragment searchEngineListFragment = SearchEngineListFragment.this;
                        Context context = searchEngineListFragment.requireContext();
                        // Entry ids 0 and 1 are the values ItemActionHandler switches on, and the
                        // handler is bound to this row's position.
                        searchEngineListFragment.popupMenu = new FileItemPopupMenu(context, arrayList, false, new ItemActionHandler(SearchEngineListFragment.this, intValue), 4);
                        FileItemPopupMenu fileItemPopupMenu = SearchEngineListFragment.this.popupMenu;
                        if (fileItemPopupMenu != null) {
                            View itemView = holder.itemView;
                            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(itemView, "holder.itemView");
                            fileItemPopupMenu.showAt(itemView);
                        }
                        return Boolean.TRUE;
                    }
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }

                public ItemMenuHandler() {
                    super(2);
                }
            }

            RecyclerDecorations.addItemLongClickListener(recyclerView, new ItemMenuHandler());
            SingleChoiceAdapter singleChoiceAdapter2 = this.adapter;
            if (singleChoiceAdapter2 != null) {
                // The list starts scrolled to the selected row.
                recyclerView.scrollToPosition(singleChoiceAdapter2.selectedIndex);
            } else {
                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        } else {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    /**
     * Builds and shows the add or edit dialog. With isEdit, index i pre-fills the fields from
     * items; when adding, i is only passed through. Both buttons are created with null listeners,
     * and the positive one is replaced after show(), because the default button handling would
     * dismiss the dialog even when validation in InputDialogClickListener fails.
     */
    public final void showEditDialog(boolean isEdit, int i) {
        com.google.android.material.dialog.MaterialAlertDialogBuilder dialog = new com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext(), 0);
        View view = View.inflate(requireContext(), R.layout.dialog_2lines_inputbox, null);
        final TextInputLayout textInputLayout = (TextInputLayout) view.findViewById(R.id.dialog_lines1_inputBox_layout);
        final TextInputLayout textInputLayout2 = (TextInputLayout) view.findViewById(R.id.dialog_lines2_inputBox_layout);
        TextInputEditText textInputEditText = (TextInputEditText) view.findViewById(R.id.dialog_lines1_inputBox);
        final TextInputEditText textInputEditText2 = (TextInputEditText) view.findViewById(R.id.dialog_lines2_inputBox);
        textInputLayout.setHint(getString(R.string.action_title));
        // The second field holds either user-agent content or a search-engine template, and its
        // hint matches.
        textInputLayout2.setHint(getString(this.isUserAgent ? R.string.action_content : R.string.action_search_engine_hint));
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setPositiveButton(android.R.string.ok, null);
        if (isEdit) {
            dialog.setTitle(getString(R.string.action_menu_edit));
            textInputEditText.setText(this.items.get(i).title);
            // The fields are pre-filled before the text watcher is attached below, so this setText
            // does not run the %s check, and OK starts enabled either way.
            textInputEditText2.setText(this.items.get(i).url);
        } else {
            dialog.setTitle(getString(R.string.action_menu_add));
        }
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // getButton(-1) is the positive button. It exists only after show(), which is why the
        // listener is set here.
        alertDialog.getButton(-1).setOnClickListener(new InputDialogClickListener(textInputEditText, textInputEditText2, textInputLayout2, this, isEdit, i, alertDialog));
        textInputEditText2.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editable, "s");
                // Only search-engine templates are checked. The text must contain %s, matched
                // case-sensitively; otherwise an error shows and OK stays disabled until it does.
                // For example, a URL ending in q=%s passes and one ending in q= does not.
                // User-agent content is not checked.
                if (!SearchEngineListFragment.this.isUserAgent) {
                    if (!kotlin.text.StringsKt.contains(editable.toString(), "%s", false)) {
                        textInputLayout2.setError(SearchEngineListFragment.this.getString(R.string.action_search_engine_prompt));
                        alertDialog.getButton(-1).setEnabled(false);
                        return;
                    }
                    textInputLayout2.setError(null);
                    alertDialog.getButton(-1).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence, "s");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(charSequence, "s");
            }
        });
    }
}
