/*
 * Shows the search panel when the soft keyboard appears and hides it when the keyboard goes away.
 */
package app.ui;

import android.widget.LinearLayout;

import app.databinding.SearchBarBinding;
import app.download.KeyboardVisibilityWatcher;
import app.download.PrefsKt;

public final class LayoutVisibilityListener implements KeyboardVisibilityWatcher.KeyboardListener {
    public final SearchFragment fragment;

    public LayoutVisibilityListener(SearchFragment searchFragment) {
        this.fragment = searchFragment;
    }

    @Override
    public void onKeyboardHidden(int n6) {
        SearchBarBinding searchBarBinding = this.fragment.binding;
        // binding may be null, in which case the callback does nothing.
        LinearLayout linearLayout = searchBarBinding == null ? null : searchBarBinding.panel;
        if (linearLayout != null) {
            // 8 is View.GONE, so the panel also takes no layout space.
            linearLayout.setVisibility(8);
        }
    }

    @Override
    public void onKeyboardShown(int n6) {
        PrefsKt prefs = PrefsKt.INSTANCE;
        // The panel is shown only while the prompt preference is on; hiding does not check it.
        if (PrefsKt.getSearchPanelShowPrompt()) {
            SearchBarBinding searchBarBinding = this.fragment.binding;
            LinearLayout linearLayout = searchBarBinding == null ? null : searchBarBinding.panel;
            if (linearLayout != null) {
                // 0 is View.VISIBLE.
                linearLayout.setVisibility(0);
            }
        }
    }
}
