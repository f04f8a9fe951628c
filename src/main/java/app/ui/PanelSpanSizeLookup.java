package app.ui;

import android.text.TextPaint;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;

import kotlin.collections.CollectionsKt;
import app.model.PanelItem;

/**
 * Span sizes for the search panel grid, at most 4 spans per row.
 */
public final class PanelSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchFragment owner;

    public PanelSpanSizeLookup(SearchFragment searchFragment) {
        this.owner = searchFragment;
    }

    @Override
    public int getSpanSize(int i) {
        int i2;
        PanelItem panelItem = (PanelItem) CollectionsKt.getOrNull(this.owner.panelItems, i);
        Integer type = panelItem == null ? null : panelItem.type;
        boolean z = false;
        if (type != null && type.intValue() == 1) {
            z = true;
        }
        if (z) {
            SearchFragment searchFragment = this.owner;
            // Unit 1 is COMPLEX_UNIT_DIP, so the text size is 14dp. A type 1 item's span is its
            // text width over four text sizes, rounded up and capped at 4. At density 2 the size
            // is 28px, so a 200px text gives ceil(200/112) = 2 spans. Empty text gives 1.
            float applyDimension = TypedValue.applyDimension(1, 14.0f, searchFragment.getResources().getDisplayMetrics());
            TextPaint textPaint = new TextPaint();
            textPaint.setTextSize(applyDimension);
            i2 = (int) Math.ceil((double) (textPaint.measureText(searchFragment.panelItems.get(i).text) / (4.0f * applyDimension)));
            if (i2 > 4) {
                return 4;
            }
            // A grid item needs at least one span, also for an empty text.
            if (i2 < 1) {
                return 1;
            }
        } else if (type != null && type.intValue() == 2) {
            return 1;
        } else {
            // Types 0 and 3 take the full row. An unknown type or an index outside panelItems gets
            // 0.
            if (!((type != null && type.intValue() == 0) || (type != null && type.intValue() == 3))) {
                return 0;
            }
            i2 = 4;
        }
        return i2;
    }
}
