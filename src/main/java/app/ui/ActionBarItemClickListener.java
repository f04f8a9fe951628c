package app.ui;

import android.view.View;

/**
 * Tap on an icon of the app-layout screen's action bar rows (AppLayoutFragment.ActionBarSortFragment):
 * opens the gesture dialog for the item at position of row 0 (actionBarItems1) or row 1
 * (actionBarItems2).
 */
public final class ActionBarItemClickListener implements View.OnClickListener {
    public final AppLayoutFragment.ActionBarSortFragment fragment;
    public final int position;
    public final int row;

    public ActionBarItemClickListener(AppLayoutFragment.ActionBarSortFragment fragment, int position, int row) {
        this.fragment = fragment;
        this.position = position;
        this.row = row;
    }

    @Override
    public void onClick(View view) {
        if (row == 0) {
            fragment.showGestureDialog(fragment.actionBarItems1.get(position));
        } else {
            fragment.showGestureDialog(fragment.actionBarItems2.get(position));
        }
    }
}
