package org.dalvolor.b2.widget;

import android.view.View;

/**
 * The find bar's buttons (FinderBarView): action 0 previous match, 1 next match, 2 close (hides
 * the bar, which reports onDismiss through its visibility change).
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final FinderBarView finderBar;
    public final int action;

    public ButtonClickListener(FinderBarView finderBar, int action) {
        this.finderBar = finderBar;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        FinderBarView.ActionListener listener = finderBar.listener;
        switch (action) {
            case 0:
                if (listener != null) listener.onPrevious();
                break;
            case 1:
                if (listener != null) listener.onNext();
                break;
            default:
                finderBar.setVisibility(View.GONE);
                break;
        }
    }
}
