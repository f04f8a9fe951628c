/*
 * Draws group headers over a RecyclerView whose items the ItemBinder groups by itemId; an item
 * starts a group when its id differs from the previous item's. getItemOffsets leaves a gap as tall
 * as the header above each group's first item. onDrawOver paints the headers into those gaps and
 * keeps the header of the topmost visible child pinned at the top until the next group's header
 * pushes it up. getHeaderView creates, binds, measures and lays out header holders and caches them
 * by group id, so both passes share one holder per group.
 */
package app.download;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

/**
 * RecyclerView item decoration that draws sticky group header views.
 */
public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
    public final ItemBinder adapter;
    /**
     * Header holders keyed by the group id from adapter.itemId; once a holder is stored, every
     * later lookup for that id reuses it.
     */
    public final Map<Long, RecyclerView.ViewHolder> headerCache;

    /**
     * Init
     *
     * @param adapter The binder providing group ids and header views.
     */
    public StickyHeaderDecoration(ItemBinder adapter) {
        this.adapter = adapter;
        this.headerCache = new HashMap<>();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
      RecyclerView parent, RecyclerView.State state) {
        // Position of the child view, or NO_POSITION
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION || !isHeader(position)) {
            // Not a header; no offsets
            outRect.set(0, 0, 0, 0);
        } else {
            RecyclerView.ViewHolder headerView = getHeaderView(parent, position);
            // The gap equals the header's height, which getHeaderView fixed when it laid the
            // header out at its measured size.
            outRect.set(0, headerView.itemView.getHeight(), 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent,
      RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            View child = parent.getChildAt(layoutPos);
            int adapterPos = parent.getChildAdapterPosition(child);
            // The child at layout position 0 always gets a header, even in the middle of a group,
            // which is what keeps it pinned. Other children get one only if they start a group.
            if (adapterPos == RecyclerView.NO_POSITION || (layoutPos != 0 && !isHeader(adapterPos))) {
                // Non-header, never mind...
                continue;
            }

            View header = getHeaderView(parent, adapterPos).itemView;
            c.save();

            int left = child.getLeft();
            // A header sits just above its item, inside the gap from getItemOffsets; for example,
            // an item at y=120 with a 40px header gives top=80.
            int top = (int)child.getY() - header.getHeight();
            if(layoutPos == 0){
                int num = parent.getChildCount();
                long firstGroupId = adapter.itemId(adapterPos);
                // The first header stays pinned at the top unless the next group's header pushes it
                top = Math.max(0, top);
                // Finds the first visible child of another group. If the space above that child
                // cannot hold both headers, the pinned header moves up by the shortfall. For
                // example, with the next child at y=60 and two 40px headers, top2=60-80=-20, so
                // the pinned header is drawn 20px above the top.
                for(int i = 1; i < num; i++){
                    int position = parent.getChildAdapterPosition(parent.getChildAt(i));
                    if(position == RecyclerView.NO_POSITION) continue;
                    long groupId = adapter.itemId(position);
                    if(groupId != firstGroupId){
                        View next = parent.getChildAt(i);
                        int top2 = (int) next.getY() - (getHeaderView(parent, position).itemView.getHeight() + header.getHeight());
                        if (top2 < 0) {
                            //next header pushing current header which should be partially off the screen...
                            top = top2;
                        }
                        break;
                    }
                }
            }
            c.translate(left, top);
            header.setTranslationX(left);
            header.setTranslationY(top);
            header.draw(c);
            c.restore();
        }
    }

    /**
     * 匹配ViewHolder
     * @param parent RecyclerView
     * @param headerPos header有效位置
     */
    public final RecyclerView.ViewHolder getHeaderView(RecyclerView parent, int headerPos) {
        long key = adapter.itemId(headerPos);
        if (headerCache.containsKey(key)) {
            return headerCache.get(key);
        } else {
            RecyclerView.ViewHolder holder = adapter.createHolder(parent);
            View header = holder.itemView;
            adapter.bindHolder(holder, headerPos);

            // The header is measured as a child of the RecyclerView: the width is the parent's
            // exact width and the height is unbounded, each less the parent's padding and combined
            // with the header's own layout params.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

            int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                    parent.getPaddingLeft() + parent.getPaddingRight(),
                    header.getLayoutParams().width);
            int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                    parent.getPaddingTop() + parent.getPaddingBottom(),
                    header.getLayoutParams().height);

            header.measure(childWidth, childHeight);
            // The header is laid out at the origin, because onDrawOver places it by translating
            // the canvas.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

            headerCache.put(key, holder);
            return holder;
        }
    }

    /**
     * 第一条或者与前一条分组不同的项为头部
     */
    public final boolean isHeader(int itemPosition) {
        // Position 0 always starts a group, and a later position starts one when its id differs
        // from the one before. Each group therefore gets a single header only if its items are
        // contiguous.
        return itemPosition == 0 ||
                adapter.itemId(itemPosition) != adapter.itemId(itemPosition - 1);
    }
}
