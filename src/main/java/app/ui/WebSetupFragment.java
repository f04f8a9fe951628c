/*
 * Lists the stored web setup urls from the app database and lets the user open, add, delete or
 * clear them. One list object is loaded in onCreate and shared by reference with the
 * ItemListAdapter, so later reloads must change that list in place. onViewCreated wires the
 * toolbar add item to MenuActionListener, context menus to ContextMenuAction and row taps to
 * ItemClickAction, while TextItemBinder fills each row's text. When the fragment is shown again
 * after being hidden, it reloads the urls so that changes made elsewhere appear.
 */
package app.ui;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.files.ui.ItemListAdapter;
import app.settings.ActionClickListener;
import app.download.BitmapUtils;
import app.settings.WebSetupUpdateFragment;
import app.base.BaseFragment;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

public final class WebSetupFragment extends BaseFragment {
  public static final int NONE = 0;
  /**
   * Built in onCreate; the view callbacks below throw if it is still unset.
   */
  public ItemListAdapter<String> adapter;

  /**
   * Becomes the adapter's items list; replacing this field after onCreate would leave the adapter
   * showing the old list.
   */
  public List<String> lists = new ArrayList();

  /**
   * Builds a row's context menu from the menu and the row position: delete acts on that position,
   * and clear acts on all entries through MenuActionListener's confirm dialog.
   */
  static final class ContextMenuAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final WebSetupFragment fragment;

    ContextMenuAction(WebSetupFragment webSetupFragment) {
      super(2);
      this.fragment = webSetupFragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
      ContextMenu contextMenu = (ContextMenu) first;
      int intValue = ((Number) second).intValue();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(contextMenu, "menu");
      MenuItem add = contextMenu.add(this.fragment.getString(R.string.action_menu_delete));
      WebSetupFragment webSetupFragment = this.fragment;
      // The position is captured now, so the listener acts on the row whose menu was opened.
      add.setOnMenuItemClickListener(new ActionMenuClickListener(webSetupFragment, intValue));
      MenuItem add2 = contextMenu.add(this.fragment.getString(R.string.action_menu_clear));
      WebSetupFragment webSetupFragment2 = this.fragment;
      add2.setOnMenuItemClickListener(new MenuActionListener(webSetupFragment2, 1));
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * Opens the update screen for the url at the tapped position; the view argument is not used.
   */
  static final class ItemClickAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    final WebSetupFragment fragment;

    ItemClickAction(WebSetupFragment webSetupFragment) {
      super(2);
      this.fragment = webSetupFragment;
    }

    @Override
    public Object invoke(Object first, Object second) {
      View view = (View) first;
      int intValue = ((Number) second).intValue();
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "$noName_0");
      WebSetupFragment webSetupFragment = this.fragment;
      // The url is read from lists at click time, so the position must still be within the list.
      BitmapUtils.navigate(webSetupFragment, WebSetupUpdateFragment.newInstance(webSetupFragment.lists.get(intValue)));
      return kotlin.Unit.INSTANCE;
    }
  }

  /**
   * A stateless binder shared through INSTANCE; it writes each url into the row's
   * android.R.id.text1 view and throws if the row has none.
   */
  public static final class TextItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    public static final TextItemBinder INSTANCE = new TextItemBinder();

    public TextItemBinder() {
      super(2);
    }

    @Override
    public Object invoke(Object first, Object second) {
      View view = (View) first;
      String itemData = (String) second;
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "itemView");
      kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemData, "itemData");
      View findViewById = view.findViewById(16908308);
      kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(android.R.id.text1)");
      ((TextView) findViewById).setText(itemData);
      return kotlin.Unit.INSTANCE;
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setHasOptionsMenu(true);
    // Assigned before the adapter exists, so the adapter receives this exact list object.
    this.lists = AppDatabase.getInstance().getWebSetupDao().getAllUrls();
    ItemListAdapter<String> itemListAdapter = new ItemListAdapter<>();
    List<String> list = this.lists;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(list, "lists");
    itemListAdapter.items = list;
    // The row layout for each item; TextItemBinder needs it to contain a text1 view.
    itemListAdapter.layoutRes = 17367043;
    TextItemBinder textItemBinder = TextItemBinder.INSTANCE;
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textItemBinder, "itemBind");
    itemListAdapter.bindAction = textItemBinder;
    this.adapter = itemListAdapter;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
    return wrapContentView(layoutInflater.inflate(R.layout.base_recyclerview, viewGroup, false));
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Runs only when the fragment becomes visible: the urls are reread and copied into the
    // existing list, so the adapter, which holds the same object, sees them, and
    // notifyDataSetChanged then redraws every row.
    if (!hidden) {
      List<String> list = AppDatabase.getInstance().getWebSetupDao().getAllUrls();
      this.lists.clear();
      this.lists.addAll(list);
      RecyclerView.Adapter listAdapter = this.adapter;
      if (listAdapter != null) {
        listAdapter.notifyDataSetChanged();
      } else {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle bundle) {
    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.base_toolbar);
    toolbar.setTitle(getString(R.string.setting_title_websetup_list));
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new ActionClickListener(this));
    // Id 0 is what findItem looks up on the next line to attach the add-dialog listener.
    toolbar.getMenu().add(0, 0, 0, getString(R.string.action_menu_add)).setIcon(R.drawable.ic_tabs_add).setShowAsAction(2);
    toolbar.getMenu().findItem(0).setOnMenuItemClickListener(new MenuActionListener(this, 0));
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
    ItemListAdapter<String> itemListAdapter = this.adapter;
    if (itemListAdapter != null) {
      recyclerView.setAdapter(itemListAdapter);
    } else {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    ItemListAdapter<String> itemListAdapter2 = this.adapter;
    if (itemListAdapter2 == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    // Both hooks are plain fields on the shared adapter, set after it is attached: the context
    // menu passes the row position to ContextMenuAction, and taps go to ItemClickAction.
    itemListAdapter2.contextMenuAction = new ContextMenuAction(this);
    ItemListAdapter<String> itemListAdapter3 = this.adapter;
    if (itemListAdapter3 == null) {
      kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
      throw null;
    }
    itemListAdapter3.clickAction = new ItemClickAction(this);
  }
}
