/*
 * Handles a click on a bookmark screen control. It closes the toolbar action mode if one is open
 * on the fragment's binding, then asks the fragment to show its sort dialog. The kind chosen at
 * construction picks a switch branch, but both branches run the same steps, so every int gives the
 * same result. The binding is read from the fragment on each click, so the listener always works
 * with the current binding.
 */
package app.ui;

import android.view.View;

import org.dalvolor.b2.widget.ToolbarActionMode;

import app.databinding.ActionModeHolder;
import kotlin.jvm.internal.Intrinsics;

public final class ActionModeClickListener implements View.OnClickListener {
    // Selects which click action runs; both currently behave the same.
    public final int kind;
    public final BookmarkFragment fragment;

    public ActionModeClickListener(BookmarkFragment bookmarkFragment, int i) {
        this.kind = i;
        this.fragment = bookmarkFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        ToolbarActionMode toolbarActionMode = null;
        switch (kind) {
            case 0: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                ActionModeHolder actionModeHolder = bookmarkFragment.binding;
                if (actionModeHolder != null) {
                    toolbarActionMode = actionModeHolder.actionMode;
                }
                // Throws if the binding or its action mode is null, so the click must arrive while
                // the fragment's binding and action mode are set.
                Intrinsics.checkNotNull(toolbarActionMode);
                if (toolbarActionMode.isActionMode()) {
                    // The binding is read again before finishing. If it has become null by then,
                    // finishing is skipped instead of throwing.
                    ActionModeHolder currentHolder = bookmarkFragment.binding;
                    if (currentHolder != null) {
                        ToolbarActionMode currentMode = currentHolder.actionMode;
                        if (currentMode != null) {
                            currentMode.finishActionMode();
                        }
                    }
                }
                // The sort dialog opens whether or not action mode was active. Because finishing
                // runs first, the dialog never appears while action mode is still open.
                bookmarkFragment.showSortDialog(bookmarkFragment);
                return;
            }
            // Reached for any kind other than 0, and repeats case 0 step for step.
            default: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                ActionModeHolder actionModeHolder = bookmarkFragment.binding;
                if (actionModeHolder != null) {
                    toolbarActionMode = actionModeHolder.actionMode;
                }
                Intrinsics.checkNotNull(toolbarActionMode);
                if (toolbarActionMode.isActionMode()) {
                    ActionModeHolder currentHolder = bookmarkFragment.binding;
                    if (currentHolder != null) {
                        ToolbarActionMode currentMode = currentHolder.actionMode;
                        if (currentMode != null) {
                            currentMode.finishActionMode();
                        }
                    }
                }
                bookmarkFragment.showSortDialog(bookmarkFragment);
                return;
            }
        }
    }
}
