/*
 * Toggles one of three boolean home-page preferences from a settings screen, then refreshes the
 * row's radio icon and the fragment's home grid. The kind picks the branch. Kind 0 flips
 * sp_simple_homepage and resumes the grid. Kind 1 flips sp_homepage_hide_add_icon and removes or
 * adds the adapter header. Any other kind flips sp_homepage_white_icon and redraws the grid items.
 * Each branch writes the inverted preference first and then reads it back, so the icon and grid
 * follow the stored value. The fragment's homeGrid must be initialized before a click, or the
 * branch throws.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.download.PrefsKt;
import app.files.ui.FileActionHost;
import kotlin.jvm.internal.Intrinsics;

public final class HomeSettingClickListener implements View.OnClickListener {
    // Selects which home page setting this listener toggles.
    public final int kind;
    public final CustomUiFragment fragment;
    public final TextView textView;

    /**
     * Short form with kind fixed at 0, the simple-homepage toggle.
     */
    public HomeSettingClickListener(TextView textView, CustomUiFragment customUiFragment) {
        this.kind = 0;
        this.textView = textView;
        this.fragment = customUiFragment;
    }

    public HomeSettingClickListener(CustomUiFragment customUiFragment, TextView textView, int i) {
        this.kind = i;
        this.fragment = customUiFragment;
        this.textView = textView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int kind = this.kind;
        // The icon starts as the unchecked radio button. A branch swaps in the checked one only
        // when its preference now reads true, e.g. flipping false to true shows checked.
        int drawable = R.drawable.ic_baseline_radio_button_unchecked_24;
        CustomUiFragment customUiFragment = this.fragment;
        TextView textView = this.textView;
        switch (kind) {
            case 0: {
                int initialPage = CustomUiFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                PrefsKt prefs = PrefsKt.INSTANCE;
                // Writes the inverse of the current value, so a second click returns the
                // preference to its starting state.
                PrefsKt.setBoolean("sp_simple_homepage", !PrefsKt.getSimpleHomepage());
                if (PrefsKt.getSimpleHomepage()) {
                    drawable = R.drawable.ic_baseline_radio_button_checked_24;
                }
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
                HomeGridLayout homeGridLayout = customUiFragment.homeGrid;
                // Throws UninitializedPropertyAccessException if the grid was never assigned. By
                // then the preference is already flipped and the icon updated.
                if (homeGridLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                    throw null;
                }
                homeGridLayout.resume();
                return;
            }
            case 1: {
                int initialPage = CustomUiFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                PrefsKt prefs = PrefsKt.INSTANCE;
                PrefsKt.setBoolean("sp_homepage_hide_add_icon", !PrefsKt.getHomepageHideAddIcon());
                if (PrefsKt.getHomepageHideAddIcon()) {
                    HomeGridLayout homeGridLayout = customUiFragment.homeGrid;
                    if (homeGridLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                        throw null;
                    }
                    FileActionHost adapter = homeGridLayout.adapter;
                    // Acts only when a header is present, so hiding again does not reset the items
                    // a second time.
                    if (adapter.header != null) {
                        adapter.header = null;
                        // Passes the adapter's current items back to setItems, which re-applies
                        // them now that the header is gone.
                        adapter.setItems(adapter.getItems());
                    }
                } else {
                    HomeGridLayout homeGridLayout = customUiFragment.homeGrid;
                    if (homeGridLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                        throw null;
                    }
                    FileActionHost adapter = homeGridLayout.adapter;
                    // Creates a plain View as the header only when none exists, so repeated show
                    // requests never add a second header.
                    if (adapter.header == null) {
                        adapter.header = new View(adapter.context);
                        // Re-applies the header items once the new header view is in place.
                        adapter.setHeaderItems(adapter.getHeaderItems());
                    }
                }
                if (PrefsKt.getHomepageHideAddIcon()) {
                    drawable = R.drawable.ic_baseline_radio_button_checked_24;
                }
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
                return;
            }
            // Reached for any kind other than 0 or 1.
            default: {
                int initialPage = CustomUiFragment.INITIAL_PAGE;
                Intrinsics.checkNotNullParameter(customUiFragment, "this$0");
                PrefsKt prefs = PrefsKt.INSTANCE;
                PrefsKt.setBoolean("sp_homepage_white_icon", !PrefsKt.getHomepageWhiteIcon());
                HomeGridLayout homeGridLayout = customUiFragment.homeGrid;
                if (homeGridLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("homeGrid");
                    throw null;
                }
                // Notifies the adapter that every item changed, so all grid cells are rebound
                // after the white-icon preference flips.
                homeGridLayout.adapter.notifyDataSetChanged();
                if (PrefsKt.getHomepageWhiteIcon()) {
                    drawable = R.drawable.ic_baseline_radio_button_checked_24;
                }
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, drawable, 0);
                return;
            }
        }
    }
}
