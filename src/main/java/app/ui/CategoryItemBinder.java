/*
 * Fills one category tile with its icon, title and a bracketed count. It serves as the bind action
 * of the category grid's ItemListAdapter, and one stateless instance is shared by every tile.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.functions.Function2;
import app.items.CategoryItem;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;
import org.dalvolor.b2.R;

/* Binds a file category to its grid item */
public final class CategoryItemBinder extends Lambda implements Function2 {
    public static final CategoryItemBinder INSTANCE = new CategoryItemBinder();

    @Override
    public Object invoke(Object view, Object data) {
        View itemView = (View) view;
        CategoryItem itemData = (CategoryItem) data;
        ImageView cover = (ImageView) itemView.findViewById(R.id.item_cover);
        TextView title = (TextView) itemView.findViewById(R.id.item_title);
        TextView summary = (TextView) itemView.findViewById(R.id.item_summary);
        // Each view is null-checked, so a tile layout that lacks one of the three ids still binds
        // the others.
        if (cover != null) {
            Integer icon = itemData.icon;
            // A null icon falls back to the generic file drawable.
            cover.setImageResource(icon == null ? R.drawable.file : icon.intValue());
        }
        if (title != null) {
            title.setText(itemData.title);
        }
        if (summary != null) {
            // Shows the count in parentheses, so 12 becomes "(12)".
            summary.setText("(" + itemData.count + ")");
        }
        return Unit.INSTANCE;
    }

    public CategoryItemBinder() {
        super(2);
    }
}
