/*
 * Sizes grid cells so that a leading logo entry spans several columns. Only position 0 is checked:
 * if the first item's icon is the string "logo" it takes logoSpan columns, and every other cell
 * takes one. An empty items list gives a span of 1.
 */
package app.browser.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import app.bookmark.model.SpeedDial;

import org.dalvolor.b2.widget.HomeGridLayout;

/**
 * 当第一个是logo图标时，logo占 logoSpan 列
 */
public final class LogoSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final HomeGridLayout gridLayout;

    public final int logoSpan;

    public LogoSpanSizeLookup(HomeGridLayout gridLayout, int logoSpan) {
        super();
        this.gridLayout = gridLayout;
        this.logoSpan = logoSpan;
    }

    @Override
    public int getSpanSize(int position) {
        if (position == 0) {
            SpeedDial first = gridLayout.items.isEmpty() ? null : gridLayout.items.get(0);
            if ("logo".equals(first == null ? null : first.icon)) {
                return logoSpan;
            }
        }
        return 1;
    }
}
