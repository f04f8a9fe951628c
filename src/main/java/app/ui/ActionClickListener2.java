/*
 * Handles clicks for three unrelated screens, picked by kind, which each constructor fixes. Kind 0
 * flips a context-menu checkbox, writes the whole item list to preferences as JSON lines and
 * publishes the list to ToolbarLayouts. Kind 1 toggles a photo's selection in multi-select mode,
 * or else opens a viewer. Kind 2 reports the position to the tab list's clearListener and
 * refreshes. Each constructor stores its screen object in holder and a second object in view, and
 * onClick casts them back by kind; checked exceptions from JSON building leave through rethrow.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.json.JSONObject;
import org.dalvolor.b2.widget.ToolbarActionMode;

import app.browser.TabRegistry;
import kotlin.jvm.internal.Intrinsics;
import app.download.PrefsKt;
import app.download.ToolbarLayouts;
import app.model.TabItem;
import app.download.BitmapUtils;

public final class ActionClickListener2 implements View.OnClickListener {
    /**
     * Chooses the branch in onClick: 0 from the context-menu constructor, 1 from the photo-grid
     * one, 2 from the tab-list one. Any other value would also fall into the tab-list branch.
     */
    public final int kind;
    /**
     * The ViewHolder for kind 0 and the fragment for kinds 1 and 2; onClick casts it back by kind.
     */
    public final Object holder;
    /**
     * Despite its name, this holds the adapter for kind 0, the check ImageView for kind 1 and a
     * plain View for kind 2.
     */
    public final Object view;
    /**
     * Adapter position captured when the listener is built; it does not follow the item if the
     * list later shifts.
     */
    public final int position;

    @Override
    public void onClick(View view) {
        try {
            switch (kind) {
                case 0:
                    AppLayoutFragment.ContextMenuAdapter.ViewHolder holder2 = (AppLayoutFragment.ContextMenuAdapter.ViewHolder) holder;
                    AppLayoutFragment.ContextMenuAdapter contextMenuAdapter = (AppLayoutFragment.ContextMenuAdapter) this.view;
                    int position2 = position;
                    Intrinsics.checkNotNullParameter(holder2, "$holder");
                    Intrinsics.checkNotNullParameter(contextMenuAdapter, "this$0");
                    // The box is flipped first and its new state is then copied into the item at
                    // position, so the view and the model agree.
                    holder2.checkBox.setChecked(!holder2.checkBox.isChecked());
                    contextMenuAdapter.items.get(position2).active = holder2.checkBox.isChecked();
                    List<TabItem> items = contextMenuAdapter.items;
                    // Without a list, the stored key is removed rather than written.
                    if (items == null) {
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().remove("sp_app_layout_context_menu").apply();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // One JSONObject is reused, and each put overwrites id and active before
                        // toString. Every item therefore becomes one JSON line, so two items give
                        // two newline-ended lines.
                        JSONObject jSONObject = new JSONObject();
                        for (TabItem next : items) {
                            jSONObject.put("id", next.id);
                            jSONObject.put("active", next.active);
                            sb.append(jSONObject.toString());
                            sb.append('\n');
                        }
                        PrefsKt prefsKt2 = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().putString("sp_app_layout_context_menu", sb.toString()).apply();
                    }
                    // The shared layout field is pointed at the same list instance, so it sees the
                    // toggled state at once.
                    ToolbarLayouts.contextMenuItems = items;
                    return;
                case 1:
                    PhotoGridFragment photoGridFragment = (PhotoGridFragment) holder;
                    ImageView check = (ImageView) this.view;
                    int position3 = position;
                    Intrinsics.checkNotNullParameter(photoGridFragment, "this$0");
                    Intrinsics.checkNotNullParameter(check, "$check");
                    // In multi-select mode a tap adds or removes the photo under its position key.
                    // Outside that mode it opens the viewer instead.
                    if (photoGridFragment.multiSelectMode) {
                        if (photoGridFragment.selectedPhotos.containsKey(position3)) {
                            photoGridFragment.selectedPhotos.remove(Integer.valueOf(position3));
                        } else {
                            photoGridFragment.selectedPhotos.put(position3, photoGridFragment.photos.get(position3));
                        }
                        ToolbarActionMode toolbar = photoGridFragment.toolbar;
                        if (toolbar != null) {
                            // The action mode is refreshed for the new selection, and then only
                            // this one item is rebound, with the check view as payload.
                            toolbar.invalidateActionMode();
                            RecyclerView.Adapter photoAdapter = photoGridFragment.adapter;
                            if (photoAdapter != null) {
                                photoAdapter.notifyItemRangeChanged(position3, 1, check);
                                return;
                            } else {
                                // toolbar and adapter are late-initialised properties; a click
                                // before they are set throws here.
                                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                                throw null;
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
                            throw null;
                        }
                    } else {
                        // The viewer gets the full photo list and starts at the tapped position.
                        BitmapUtils.show(photoGridFragment, new PhotoGridFragment.PhotoViewerFragment(position3, photoGridFragment.photos), null);
                        return;
                    }
                default:
                    TabListFragment historyFragment = (TabListFragment) holder;
                    int i = position;
                    View view2 = (View) this.view;
                    Intrinsics.checkNotNullParameter(historyFragment, "this$0");
                    Intrinsics.checkNotNullParameter(view2, "$view");
                    // When only one item is left, the listener is told and the given view is
                    // clicked, with no adapter refresh. Otherwise the whole list is rebound.
                    if (historyFragment.items.size() == 1) {
                        TabListFragment.OnClearListener onClearListener = historyFragment.clearListener;
                        if (onClearListener != null) {
                            onClearListener.onClear(i);
                        }
                        view2.performClick();
                        return;
                    }
                    TabListFragment.OnClearListener onClearListener2 = historyFragment.clearListener;
                    if (onClearListener2 != null) {
                        onClearListener2.onClear(i);
                    }
                    // Read after onClear so the index reflects any change the listener made to
                    // TabRegistry.
                    historyFragment.currentIndex = TabRegistry.INSTANCE.getCurrentIndex();
                    RecyclerView.Adapter historyAdapter = historyFragment.adapter;
                    if (historyAdapter != null) {
                        historyAdapter.notifyDataSetChanged();
                        return;
                    }
                    return;
            }
        } catch (Throwable th) {
            // Passes any throwable on unchanged, checked ones included.
            throw rethrow(th);
        }
    }

    public ActionClickListener2(AppLayoutFragment.ContextMenuAdapter.ViewHolder viewHolder, AppLayoutFragment.ContextMenuAdapter contextMenuAdapter, int i) {
        this.kind = 0;
        this.holder = viewHolder;
        this.view = contextMenuAdapter;
        this.position = i;
    }

    /**
     * The argument order differs here: the position comes before the view.
     */
    public ActionClickListener2(TabListFragment historyFragment, int i, View view) {
        this.kind = 2;
        this.holder = historyFragment;
        this.position = i;
        this.view = view;
    }

    public ActionClickListener2(PhotoGridFragment photoGridFragment, int i, ImageView imageView) {
        this.kind = 1;
        this.holder = photoGridFragment;
        this.position = i;
        this.view = imageView;
    }

    // Lets checked exceptions such as JSONException propagate unchanged.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
