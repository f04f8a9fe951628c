/*
 * Handles clicks on rows of the action bar sort screen. type chooses which list the row belongs
 * to, and position indexes into that list. Type 0 opens the gesture dialog for any of five known
 * button names in actionBarItems1 and ignores other names. Any other type opens it only for tab or
 * menu in actionBarItems2, and otherwise shows a toast that the button cannot be set.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import org.dalvolor.b2.R;

import kotlin.jvm.internal.Intrinsics;

public final class ToolbarButtonClickListener implements View.OnClickListener {

    public final int type;
    public final AppLayoutFragment.ActionBarSortFragment owner;
    public final int position;

    /**
     * Arguments come as position, then type, the reverse of the field order, so callers must pass
     * the list index second and the type third.
     */
    public ToolbarButtonClickListener(AppLayoutFragment.ActionBarSortFragment actionBarSortFragment, int i2, int i3) {
        this.type = i3;
        this.owner = actionBarSortFragment;
        this.position = i2;
    }

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                AppLayoutFragment.ActionBarSortFragment actionBarSortFragment = owner;
                int i2 = position;

                Intrinsics.checkNotNullParameter(actionBarSortFragment, "this$0");
                // A Java switch on a String calls hashCode on it, so a null entry throws
                // NullPointerException. A name not listed in the cases does nothing.
                switch (actionBarSortFragment.actionBarItems1.get(i2)) {
                    case "tab":
                        actionBarSortFragment.showGestureDialog("tab");
                        break;
                    case "home":
                        actionBarSortFragment.showGestureDialog("home");
                        break;
                    case "left":
                        actionBarSortFragment.showGestureDialog("left");
                        break;
                    case "menu":
                        actionBarSortFragment.showGestureDialog("menu");
                        break;
                    case "right":
                        actionBarSortFragment.showGestureDialog("right");
                        break;
                    default:
                        break;
                }
                return;

            default:
                AppLayoutFragment.ActionBarSortFragment actionBarSortFragment2 = owner;
                int i3 = position;

                Intrinsics.checkNotNullParameter(actionBarSortFragment2, "this$0");
                String str2 = actionBarSortFragment2.actionBarItems2.get(i3);
                // areEqual handles null, so a null entry here falls through to the toast instead
                // of throwing.
                if (Intrinsics.areEqual(str2, "tab")) {
                    actionBarSortFragment2.showGestureDialog("tab");
                } else if (Intrinsics.areEqual(str2, "menu")) {
                    actionBarSortFragment2.showGestureDialog("menu");
                } else {
                    Context requireContext = actionBarSortFragment2.requireContext();
                    String string = actionBarSortFragment2.getString(R.string.toast_button_cannot_set);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_button_cannot_set)");
                    app.util.ToastUtils.show(requireContext, string);
                }
                return;
        }
    }
}
