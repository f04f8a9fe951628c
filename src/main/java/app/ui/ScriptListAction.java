/*
 * Runs one of four actions on the fragment's script list, chosen by the integer code passed to
 * `invoke`. Code 0 deletes the script at `index` from the dao, the list and the adapter. Code 1
 * asks for confirmation and then runs `ConfirmActionListener`. Codes 2 and 3 turn every script on
 * or off, writing to the dao and refreshing the row only for scripts whose state changes. Any
 * other code does nothing, and each call returns `Unit`.
 */
package app.ui;

import java.util.Iterator;

import app.bookmark.model.Script;
import app.browser.ConfirmActionListener;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;

public final class ScriptListAction extends Lambda implements Function1 {
    public final ScriptListFragment owner;
    /**
     * Used only by code 0; the other actions cover the whole list.
     */
    public final int index;

    @Override
    public Object invoke(Object o) {
        // The argument must be a Number: null or another type throws before any action runs.
        switch (((Number) o).intValue()) {
            case 0: {
                var scriptListFragment = owner;
                var index = (int) this.index;

                var dao = scriptListFragment.dao;
                if (dao == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("dao");
                    throw null;
                }
                // Deletes from storage using the item at `index` before removing it from the list,
                // so both steps act on the same script.
                dao.delete(scriptListFragment.scripts.get(index));
                scriptListFragment.scripts.remove(index);
                var scriptAdapter = scriptListFragment.scriptAdapter;
                if (scriptAdapter == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
                    throw null;
                }
                scriptAdapter.notifyItemRemoved(index);
                break;
            }
            case 1: {
                var it = owner;

                var dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(it.requireContext(), 0);
                String title = it.getString(R.string.dialog_title_are_all_clear);
                dialogBuilder.setMessage(title);
                // Only a positive button is set. The dialog shows the string as its message, and
                // the clear action runs only when OK is pressed.
                dialogBuilder.setPositiveButton(android.R.string.ok, new ConfirmActionListener(it));
                dialogBuilder.create().show();
                break;
            }
            case 2: {
                var it = owner;

                // Enable every script that is still disabled
                int i = 0;
                for (Object item : it.scripts) {
                    int next = i + 1;
                    if (i < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Script script = (Script) item;
                    if (!script.enabled) {
                        script.enabled = true;
                        var dao = it.dao;
                        if (dao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                        // Each changed script is saved on its own. Example: states on, off, off
                        // give two updates and refresh rows 1 and 2.
                        dao.update(script);
                        it.scripts.get(i).enabled = true;
                        var scriptAdapter = it.scriptAdapter;
                        if (scriptAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
                            throw null;
                        }
                        scriptAdapter.notifyItemChanged(i);
                    }
                    i = next;
                }
                break;
            }
            case 3: {
                var it = owner;

                // Disable every script that is still enabled
                Iterator<Script> iterator = it.scripts.iterator();
                int i = 0;
                while (iterator.hasNext()) {
                    Object item = iterator.next();
                    int next = i + 1;
                    if (i < 0) {
                        kotlin.collections.CollectionsKt.throwIndexOverflow();
                        throw null;
                    }
                    Script script = (Script) item;
                    if (script.enabled) {
                        script.enabled = false;
                        var dao = it.dao;
                        if (dao == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("dao");
                            throw null;
                        }
                        dao.update(script);
                        it.scripts.get(i).enabled = false;
                        var scriptAdapter = it.scriptAdapter;
                        if (scriptAdapter == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scriptAdapter");
                            throw null;
                        }
                        scriptAdapter.notifyItemChanged(i);
                    }
                    i = next;
                }
                break;
            }
        }
        return Unit.INSTANCE;
    }

    public ScriptListAction(ScriptListFragment scriptListFragment, int i) {
        // Arity 1 matches `Function1`.
        super(1);
        this.owner = scriptListFragment;
        this.index = i;
    }

}
