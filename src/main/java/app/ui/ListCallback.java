/*
 * Observes a list and rebuilds a SearchFragment's panelItems from it. Mode 0 turns each string
 * into a type 1 panel item. Any other mode copies each PanelItem's text, url, checked and count
 * into a new type 3 item. Both replace panelItems wholesale and rebind the whole adapter, and an
 * empty list falls back to the fragment's buildPanelItems.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import androidx.lifecycle.Observer;
import app.model.PanelItem;

public final class ListCallback implements Observer {
    /**
     * 0 expects a list of strings and any other value a list of PanelItem; the observed data has
     * to match, or the element casts fail.
     */
    public final int mode;
    public final SearchFragment owner;

    @Override
    public void onChanged(Object obj) {
        // The same boxed 16 is passed as the third PanelItem argument for every item built here.
        Integer integer = 16;
        switch (mode) {
            case 0:
                SearchFragment fragment = owner;
                List list = (List) obj;
                int i3 = SearchFragment.MSG_SUGGEST;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "list");
                if (!list.isEmpty()) {
                    // Cleared before adding, so nothing from an earlier emission stays behind.
                    fragment.panelItems.clear();
                    List panelItems = fragment.panelItems;
                    Iterable<String> iterable = list;
                    // Presized to the list's size, or to 10 if the iterable is not a Collection.
                    ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (String content : iterable) {
                        arrayList.add(new PanelItem(1, content, integer));
                    }
                    panelItems.addAll(arrayList);
                    RecyclerView.Adapter mainAdapter = fragment.mainAdapter;
                    if (mainAdapter != null) {
                        mainAdapter.notifyDataSetChanged();
                        return;
                    } else {
                        // mainAdapter is late-initialised; an emission that arrives before it is
                        // set throws.
                        Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
                        throw null;
                    }
                } else {
                    // An empty list restores the fragment's default panel instead of leaving it
                    // blank.
                    fragment.buildPanelItems();
                    return;
                }
            default:
                SearchFragment fragment2 = owner;
                List list2 = (List) obj;
                int i4 = SearchFragment.MSG_SUGGEST;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullExpressionValue(list2, "list");
                if (!list2.isEmpty()) {
                    fragment2.panelItems.clear();
                    List panelItems2 = fragment2.panelItems;
                    Iterable<PanelItem> iterable2 = list2;
                    ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(iterable2, 10));
                    for (PanelItem panelItem : iterable2) {
                        String text = panelItem.text;
                        // A new item is built rather than reusing the source, so the observed
                        // items keep their own type.
                        PanelItem panelItem2 = new PanelItem(3, text, integer);
                        panelItem2.url = panelItem.url;
                        panelItem2.checked = panelItem.checked;
                        panelItem2.count = panelItem.count;
                        arrayList2.add(panelItem2);
                    }
                    panelItems2.addAll(arrayList2);
                    RecyclerView.Adapter mainAdapter2 = fragment2.mainAdapter;
                    if (mainAdapter2 != null) {
                        mainAdapter2.notifyDataSetChanged();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mainAdapter");
                        throw null;
                    }
                } else {
                    fragment2.buildPanelItems();
                    return;
                }
        }
    }

    public ListCallback(SearchFragment searchFragment, int i) {
        this.mode = i;
        this.owner = searchFragment;
    }
}
