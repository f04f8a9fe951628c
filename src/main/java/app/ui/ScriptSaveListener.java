/*
 * Menu-click handler with two kinds, chosen by the constructor. Kind 0 saves all three layout-sort
 * pages, marks the layout as changed and shows a success toast. Kind 1 saves the script editor. It
 * reads three trimmed fields: the first is the title, with "untitled" when it is blank, the second
 * is the domain and the third is the code. The domain and code are required. In edit mode the
 * current script is updated; in add mode a new script is inserted unless the code already exists.
 * After a save, the list screen gets a fragment result (unless `standalone`) and the back stack is
 * popped. Both kinds return true.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;

import app.bookmark.model.Script;
import app.download.PrefsKt;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;

public final class ScriptSaveListener implements MenuItem.OnMenuItemClickListener {
    /**
     * 0 for the layout save, 1 for the script editor; any other value also goes to the editor
     * branch.
     */
    public final int kind;
    /**
     * `first` to `fourth` are cast in `onMenuItemClick` to the types the matching constructor
     * stored.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        switch (kind) {
            case 0: {
                final var actionBarSortFragment = (AppLayoutFragment.ActionBarSortFragment) this.first;
                final var mainMenuSortFragment = (AppLayoutFragment.MainMenuSortFragment) this.second;
                final var contextMenuSortFragment = (AppLayoutFragment.ContextMenuSortFragment) this.third;
                final var appLayoutFragment = (AppLayoutFragment) this.fourth;

                var DEFAULT_INT = AppLayoutFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(actionBarSortFragment, "$actionBarFragment");
                Intrinsics.checkNotNullParameter(mainMenuSortFragment, "$mainMenuFragment");
                Intrinsics.checkNotNullParameter(contextMenuSortFragment, "$contextMenuFragment");
                Intrinsics.checkNotNullParameter(appLayoutFragment, "this$0");
                // All three pages are saved, whichever one is showing.
                actionBarSortFragment.save();
                mainMenuSortFragment.save();
                contextMenuSortFragment.save();
                PrefsKt instance = PrefsKt.INSTANCE;
                PrefsKt.setLayoutChanged(true);
                Context context = appLayoutFragment.requireContext();
                String text = appLayoutFragment.getString(R.string.toast_successful);
                Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_successful)");
                ToastUtils.showToast(context, text);
                return true;
            }
            default: {
                final var editText1 = (TextInputEditText) this.first;
                final var scriptEditFragment = (ScriptListFragment.ScriptEditFragment) this.second;
                final var editText2 = (TextInputEditText) this.third;
                final var editText3 = (TextInputEditText) this.fourth;

                var DEFAULT_INT = ScriptListFragment.ScriptEditFragment.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(scriptEditFragment, "this$0");
                // Length is measured after trimming, so a title of only spaces counts as empty and
                // falls back to "untitled".
                int length = StringsKt.trim(String.valueOf(editText1.getText())).toString().length();
                String title;
                if (length == 0) {
                    title = scriptEditFragment.getString(R.string.untitled);
                } else {
                    title = StringsKt.trim(String.valueOf(editText1.getText())).toString();
                }
                Intrinsics.checkNotNullExpressionValue(title, "if (editText1.text.toStr\u2026t1.text.toString().trim()");
                // Field two becomes the script's domain and field three its code.
                String content = StringsKt.trim(String.valueOf(editText2.getText())).toString();
                String key = StringsKt.trim(String.valueOf(editText3.getText())).toString();
                // The title is optional, but the domain and code are not. Example: domain "a" with
                // an empty code shows the fill-in toast, saves nothing and keeps the editor open.
                if (key.length() != 0 && content.length() != 0) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("edit", scriptEditFragment.isEdit);
                    var dao = scriptEditFragment.dao;
                    if (dao == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("dao");
                        throw null;
                    }
                    // The position is looked up before any write. `indexOf` gives -1 when no
                    // stored script equals the fragment's `script`.
                    bundle.putInt("position", CollectionsKt.indexOf(dao.getAll(), scriptEditFragment.script));
                    // Edit mode skips the duplicate-code check, so an edited script keeps or
                    // changes its code freely.
                    if (scriptEditFragment.isEdit) {
                        Script script = scriptEditFragment.script;
                        if (script != null) {
                            script.title = title;
                        }
                        if (script != null) {
                            script.domain = content;
                        }
                        if (script != null) {
                            script.code = key;
                        }
                        var editDao = scriptEditFragment.dao;
                        if (editDao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                        // Edit mode needs a non-null `script`. The null-guarded assignments above
                        // skip silently, but this check throws.
                        Intrinsics.checkNotNull(script);
                        editDao.update(script);
                        Context context = scriptEditFragment.requireContext();
                        String text = scriptEditFragment.getString(R.string.toast_modified_successfully);
                        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_modified_successfully)");
                        ToastUtils.showToast(context, text);
                        // The result under "requestKey_scripts" carries the edit flag and position
                        // for the list screen. It is not sent when the editor runs standalone.
                        if (!scriptEditFragment.standalone) {
                            var activity = scriptEditFragment.getActivity();
                            if (activity != null) {
                                FragmentManager manager = activity.getSupportFragmentManager();
                                if (manager != null) {
                                    manager.setFragmentResult("requestKey_scripts", bundle);
                                }
                            }
                        }
                        // The editor closes whether or not a result was sent.
                        var activity = scriptEditFragment.getActivity();
                        if (activity != null) {
                            FragmentManager manager = activity.getSupportFragmentManager();
                            if (manager != null) {
                                manager.popBackStack();
                            }
                        }
                    } else {
                        var lookupDao = scriptEditFragment.dao;
                        if (lookupDao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                        // A code that is already stored is rejected with a toast. Nothing is
                        // inserted and the editor stays open.
                        if (lookupDao.findByCode(key) != null) {
                            Context context = scriptEditFragment.requireContext();
                            String text = scriptEditFragment.getString(R.string.toast_already_exist);
                            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_already_exist)");
                            ToastUtils.showToast(context, text);
                        } else {
                            // New scripts start enabled (last argument true).
                            Script script = new Script(title, content, key, true);
                            var insertDao = scriptEditFragment.dao;
                            if (insertDao == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("dao");
                                throw null;
                            }
                            // The id returned by the insert is kept on the object, so later
                            // updates can target the stored row.
                            script.id = insertDao.insert(script);
                            Context context = scriptEditFragment.requireContext();
                            String text = scriptEditFragment.getString(R.string.toast_added_successfully);
                            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_added_successfully)");
                            ToastUtils.showToast(context, text);
                            // The same result and close steps as the edit path, but with the
                            // add-success toast.
                            if (!scriptEditFragment.standalone) {
                                var activity = scriptEditFragment.getActivity();
                                if (activity != null) {
                                    FragmentManager manager = activity.getSupportFragmentManager();
                                    if (manager != null) {
                                        manager.setFragmentResult("requestKey_scripts", bundle);
                                    }
                                }
                            }
                            var activity = scriptEditFragment.getActivity();
                            if (activity != null) {
                                FragmentManager manager = activity.getSupportFragmentManager();
                                if (manager != null) {
                                    manager.popBackStack();
                                }
                            }
                        }
                    }
                } else {
                    // Reached when the domain or code is blank after trimming.
                    Context context = scriptEditFragment.requireContext();
                    String text = scriptEditFragment.getString(R.string.toast_fill_in_complete);
                    Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_fill_in_complete)");
                    ToastUtils.showToast(context, text);
                }
                return true;
            }
        }
    }

    public ScriptSaveListener(AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, AppLayoutFragment.MainMenuSortFragment mainMenuSortFragment, AppLayoutFragment.ContextMenuSortFragment contextMenuSortFragment, AppLayoutFragment appLayoutFragment) {
        this.kind = 0;
        this.first = actionBarSortFragment;
        this.second = mainMenuSortFragment;
        this.third = contextMenuSortFragment;
        this.fourth = appLayoutFragment;
    }

    public ScriptSaveListener(TextInputEditText textInputEditText, ScriptListFragment.ScriptEditFragment scriptEditFragment, TextInputEditText textInputEditText2, TextInputEditText textInputEditText3) {
        this.kind = 1;
        this.first = textInputEditText;
        this.second = scriptEditFragment;
        this.third = textInputEditText2;
        this.fourth = textInputEditText3;
    }
}
