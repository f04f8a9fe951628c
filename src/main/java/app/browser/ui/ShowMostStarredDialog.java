/*
 * No-argument Kotlin lambda that builds and shows a bottom-sheet dialog for the HomeGridLayout. It
 * inflates dialog_moststar, fills its ViewPager2 with a ToolsAdapter that holds the dialog so item
 * taps can act on it, and links the pager to the TabLayout through TabLayoutMediator with a single
 * tab title.
 */
package app.browser.ui;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.ui.TabConfigurator;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class ShowMostStarredDialog extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final HomeGridLayout layout;

    public ShowMostStarredDialog(HomeGridLayout layout) {
        super(0);
        this.layout = layout;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        BottomSheetDialog dialog = new BottomSheetDialog(this.layout.getContext(),0);
        View view = View.inflate(this.layout.getContext(), org.dalvolor.b2.R.layout.dialog_moststar, null);
        TabLayout tabLayout = (TabLayout) view.findViewById(org.dalvolor.b2.R.id.dialog_moststar_tabLayout);
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(org.dalvolor.b2.R.id.dialog_moststar_ViewPager);
        // ToolsAdapter reports exactly one page, matching the single title given to the mediator.
        viewPager2.setAdapter(new ToolsAdapter(this.layout, dialog));
        // attach() must come after setAdapter, because TabLayoutMediator refuses to attach to a
        // ViewPager2 that has no adapter.
        new TabLayoutMediator(tabLayout, viewPager2, new TabConfigurator(new String[]{"捷径"}, 3)).attach();
        NoOpTabListener listener = new NoOpTabListener();
        tabLayout.addOnTabSelectedListener(listener);
        // The content is set before show() so the sheet opens with the inflated layout.
        dialog.setContentView(view);
        dialog.show();
        return kotlin.Unit.INSTANCE;
    }
}
