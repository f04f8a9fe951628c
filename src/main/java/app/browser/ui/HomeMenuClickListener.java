/*
 * Handles menu items for a HomeGridLayout, with the action code choosing the effect. Code 0 opens
 * an image picker in the current browser fragment, 1 shows a colour-choice dialog and any other
 * code opens a CustomUiFragment. The browser controller is looked up on the layout at click time,
 * and nothing happens when it or the fragment is null. Every path returns true to mark the click
 * handled.
 */
package app.browser.ui;

import android.graphics.Color;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.browser.BrowserController;
import app.browser.DialogActionListener;
import app.ui.BrowserFragment;
import app.ui.CustomUiFragment;
import app.files.ui.ItemListAdapter;
import app.util.ToastUtils;

import java.util.List;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class HomeMenuClickListener implements MenuItem.OnMenuItemClickListener {
	public final int action;
	public final HomeGridLayout layout;
	
	public HomeMenuClickListener(HomeGridLayout gridLayout, int action) {
		this.action = action;
		// Every case, default included, stores the layout, so the field is always set.
		switch (this.action) {
			case 0:
			case 1:
			default: {
				this.layout = gridLayout;
				return;
			}
		}
	}
	
	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		switch (this.action) {
			case 0: {
				HomeGridLayout layout = this.layout;
				BrowserController browserController = layout.getBrowserController();
				if (browserController != null) {
					BrowserFragment browserFragment = browserController.getWebView();
					if (browserFragment != null) {
						try {
							// If launching throws, the user gets a toast instead of a crash.
							browserFragment.imagePicker.launch("image/*");
						} catch (Exception e) {
							ToastUtils.showToastRes(browserFragment.requireContext(), R.string.toast_intent_failed);
						}
					}
				}
				return true;
			}
			case 1: {
				HomeGridLayout gridLayout = this.layout;
				
				// A mutable holder starting at gray. The same holder goes to both the bind action
				// and the OK listener, so the two share one value.
				Ref.IntRef color = new Ref.IntRef();
				color.element = Color.GRAY;
				
				// Six choices in a four-column grid fill one row and two cells of a second.
				List<Integer> arrayList = CollectionsKt.mutableListOf(new Integer[]{Color.LTGRAY, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.BLACK});
				
				RecyclerView recyclerView = new RecyclerView(gridLayout.getContext(), null);
				
				RecyclerView.LayoutManager manager = new GridLayoutManager(gridLayout.getContext(), 4);
				recyclerView.setLayoutManager(manager);
				
				ItemListAdapter adapter = new ItemListAdapter<>(null);
				adapter.layoutRes = R.layout.item_wrap_width;
				adapter.items = arrayList;
				adapter.bindAction = new ColorBindAction(color);
				
				recyclerView.setAdapter(adapter);
				
				// Theme 0 makes the builder use the context's default dialog theme.
				int themeId = 0;
				
				MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(gridLayout.getContext(), themeId);
				builder.setView(recyclerView);
				builder.setPositiveButton(android.R.string.ok, new DialogActionListener(gridLayout, color));
				
				builder.show();
				return true;
			}
			default: {
				HomeGridLayout layout = this.layout;
				BrowserController browserController = layout.getBrowserController();
				if (browserController != null) {
					browserController.showFragment(new CustomUiFragment());
				}
				return true;
			}
		}
	}
}
