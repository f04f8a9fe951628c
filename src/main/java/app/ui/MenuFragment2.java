/*
 * Shows the main menu as two pages of a ViewPager that can slide vertically. Each page is a
 * five-column grid of menu strings from ToolbarLayouts: page 0 gets items 0 to 14 and page 1 the
 * rest. Taps go to ItemClickCallback, and long presses pass the item string and root view to
 * menuAction. The constructor's three flags are copied onto each page's MenuAdapter, and
 * onViewCreated attaches the page indicator to the pager by hand.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.VerticalViewPager;
import org.dalvolor.b2.widget.ViewPager1Indicator;

import app.browser.ui.ViewPager1PageListener;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import app.download.PrefsKt;
import app.download.ToolbarLayouts;
import app.files.ui.MenuAdapter;
import app.files.ui.ViewPagerAdapter;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref.ObjectRef;
import app.settings.ActionClickListener;
import app.widget.RecyclerDecorations;

public final class MenuFragment2 extends Fragment {
    public static final int MODE = 0;
    /**
     * Set by the host and called with the item string after each tap; when null, no one is told.
     */
    public Function1<? super String, Unit> menuFocusListener;
    /**
     * Called with the item string and the root view on a long press; when null, nothing happens.
     */
    public Function2<? super String, ? super View, Unit> menuAction;
    /**
     * Read by index: 0 sets qrCodeScanning, 1 homeShortcutAdded and 2 hasResourceBadge. The array
     * needs at least three entries.
     */
    public final boolean[] checkedStates;

    public MenuFragment2(boolean[] zArr) {
        super(R.layout.fragment_menu2);
        this.checkedStates = zArr;
    }

    public MenuFragment2() {
        this(new boolean[]{false, false, false});
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        // ItemClickCallback calls performClick on this root view for every non-img item, so this
        // listener runs on those taps.
        view.setOnClickListener(new ActionClickListener(this));
        View findViewById = view.findViewById(R.id.menuViewPager);
        VerticalViewPager verticalViewPager = (VerticalViewPager) findViewById;

        View findViewById2 = view.findViewById(R.id.menu_tab_indicator);
        ViewPager1Indicator viewPager0Indicator = (ViewPager1Indicator) findViewById2;
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.add(createPage(0));
        arrayList.add(createPage(1));
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(arrayList);
        verticalViewPager.setAdapter(pagerAdapter);
        // Orientation comes from the sp_menu_slide_vertically preference, which defaults to false.
        verticalViewPager.setVertical(PrefsKt.getPrefs().getBoolean("sp_menu_slide_vertically", false));
        Intrinsics.checkNotNullExpressionValue(viewPager0Indicator, "menuIndicator");
        int i = ViewPager1Indicator.DEFAULT_STYLE;
        // The indicator is rewired only when it is bound to another pager. The old pager loses the
        // indicator's listener, the new one gains it and the page resets to 0.
        if (!Intrinsics.areEqual(viewPager0Indicator.viewPager, verticalViewPager)) {
            ViewPager oldPager = viewPager0Indicator.viewPager;
            if (oldPager != null) {
                ViewPager1PageListener pageListener = viewPager0Indicator.pageListener;
                oldPager.removeOnPageChangeListener(pageListener);
            }
            viewPager0Indicator.viewPager = verticalViewPager;
            verticalViewPager.addOnPageChangeListener(viewPager0Indicator.pageListener);
            ViewPager viewPager = viewPager0Indicator.viewPager;
            if (viewPager != null) {
                viewPager.setCurrentItem(0);
            }
            viewPager0Indicator.invalidate();
        }
    }

    public final RecyclerView createPage(int i) {
        RecyclerView recyclerView = new RecyclerView(requireContext(), null);
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
        // 2 is View.OVER_SCROLL_NEVER.
        recyclerView.setOverScrollMode(2);
        // The list must not be null and must hold at least 15 items, or subList throws. With 20
        // items, page 0 shows 0–14 and page 1 shows 15–19.
        List<String> list = ToolbarLayouts.getMainMenuItems();
        Intrinsics.checkNotNull(list);
        // An ObjectRef lets both callbacks share the page list. An index other than 0 or 1 leaves
        // it as an empty list.
        ObjectRef<List<String>> pageItems = new ObjectRef<>();
        pageItems.element = new ArrayList<>();
        if (i != 0) {
            if (i == 1) {
                // subList is a view over the shared menu list, not a copy.
                pageItems.element = list.subList(15, list.size());
            }
        } else {
            pageItems.element = list.subList(0, 15);
        }
        MenuAdapter adapter = new MenuAdapter((List) pageItems.element);
        boolean[] zArr = this.checkedStates;
        adapter.qrCodeScanning = zArr[0];
        adapter.homeShortcutAdded = zArr[1];
        adapter.hasResourceBadge = zArr[2];
        recyclerView.setAdapter(adapter);
        RecyclerDecorations.setItemClickListener(recyclerView, new ItemClickCallback(pageItems, adapter, this));
        final class ItemLongClickCallback extends Lambda implements Function2 {
            @Override
            public Object invoke(Object obj, Object obj2) {
                RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) obj;
                int intValue = ((Number) obj2).intValue();
                Intrinsics.checkNotNullParameter(holder, "$noName_0");
                Function2<? super String, ? super View, Unit> function2 = MenuFragment2.this.menuAction;
                if (function2 != null) {
                    function2.invoke(pageItems.element.get(intValue), MenuFragment2.this.getView());
                }
                // TRUE is returned whether or not menuAction is set.
                return Boolean.TRUE;
            }

            public ItemLongClickCallback() {
                super(2);
            }
        }
        RecyclerDecorations.setItemLongClickListener(recyclerView, new ItemLongClickCallback());
        return recyclerView;
    }
}
