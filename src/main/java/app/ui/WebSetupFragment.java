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
import app.settings.WebSetupUpdateFragment;
import base.BaseFragment;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

/**
 * Lists saved domains from the web password DAO. Tapping a domain opens WebSetupUpdateFragment,
 * and a long press offers delete and clear-all.
 */
public final class WebSetupFragment extends BaseFragment {
  public static final int NONE = 0;
  public ItemListAdapter<String> adapter;

  /**
   * This list object becomes the adapter's items in p0. Later refreshes must change its contents
   * rather than reassign it, or the adapter would keep showing stale data.
   */
  public List<String> lists = new ArrayList();

  static final class ContextMenuAction extends p6.g_2 implements o6.p_2 {
    final WebSetupFragment fragment;

    ContextMenuAction(WebSetupFragment webSetupFragment) {
      super(2);
      this.fragment = webSetupFragment;
    }

    @Override
    public Object b(Object first, Object second) {
      ContextMenu contextMenu = (ContextMenu) first;
      // The second argument is the item's index, passed on to the delete listener.
      int intValue = ((Number) second).intValue();
      z.d_2.k(contextMenu, "menu");
      MenuItem add = contextMenu.add(this.fragment.e0(R.string.action_menu_delete));
      WebSetupFragment webSetupFragment = this.fragment;
      add.setOnMenuItemClickListener(new ScriptMenuHandlerAction(webSetupFragment, intValue));
      // Action 1 sends MenuActionListener to its confirmation branch.
      MenuItem add2 = contextMenu.add(this.fragment.e0(R.string.action_menu_clear));
      WebSetupFragment webSetupFragment2 = this.fragment;
      add2.setOnMenuItemClickListener(new MenuActionListener(webSetupFragment2, 1));
      return d6.l_2.a;
    }
  }

  static final class ItemClickAction extends p6.g_2 implements o6.p_2 {
    final WebSetupFragment fragment;

    ItemClickAction(WebSetupFragment webSetupFragment) {
      super(2);
      this.fragment = webSetupFragment;
    }

    @Override
    public Object b(Object first, Object second) {
      View view = (View) first;
      int intValue = ((Number) second).intValue();
      z.d_2.k(view, "$noName_0");
      WebSetupFragment webSetupFragment = this.fragment;
      // intValue indexes lists directly. An index past its end throws.
      x6.d_2.E(webSetupFragment, WebSetupUpdateFragment.newInstance(webSetupFragment.lists.get(intValue)), null, 2);
      return d6.l_2.a;
    }
  }

  public static final class TextItemBinder extends p6.g_2 implements o6.p_2 {
    public static final TextItemBinder INSTANCE = new TextItemBinder();

    public TextItemBinder() {
      super(2);
    }

    @Override
    public Object b(Object first, Object second) {
      View view = (View) first;
      String itemData = (String) second;
      z.d_2.k(view, "itemView");
      z.d_2.k(itemData, "itemData");
      View findViewById = view.findViewById(16908308);
      z.d_2.j(findViewById, "itemView.findViewById(android.R.id.text1)");
      ((TextView) findViewById).setText(itemData);
      return d6.l_2.a;
    }
  }

  @Override
  public void p0(Bundle bundle) {
    super.p0(bundle);
    X0(true);
    AppDatabase companion = AppDatabase.Companion;
    // The only reassignment of lists. It happens before the adapter is built, so the adapter holds
    // the DAO's list from here on.
    this.lists = AppDatabase.getInstance().getWebPasswordDao().getDomains();
    ItemListAdapter<String> itemListAdapter = new ItemListAdapter<>(null);
    List<String> list = this.lists;
    z.d_2.k(list, "lists");
    itemListAdapter.items = list;
    itemListAdapter.layoutRes = 17367043;
    TextItemBinder textItemBinder = TextItemBinder.INSTANCE;
    z.d_2.k(textItemBinder, "itemBind");
    itemListAdapter.bindAction = textItemBinder;
    this.adapter = itemListAdapter;
  }

  @Override
  public View r0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
    z.d_2.k(layoutInflater, "inflater");
    return wrapContentView(layoutInflater.inflate(R.layout.base_recyclerview, viewGroup, false));
  }

  @Override
  public void w0(boolean hidden) {
    super.w0(hidden);
    // Reloads only when the fragment becomes visible, so changes made on other screens while it
    // was hidden appear on return.
    if (!hidden) {
      AppDatabase companion = AppDatabase.Companion;
      List<String> list = AppDatabase.getInstance().getWebPasswordDao().getDomains();
      this.lists.clear();
      this.lists.addAll(list);
      RecyclerView.Adapter listAdapter = this.adapter;
      if (listAdapter != null) {
        listAdapter.i();
      } else {
        z.d_2.r("adapter");
        throw null;
      }
    }
  }

  @Override
  public void E0(View view, Bundle bundle) {
    z.d_2.k(view, "view");
    Toolbar toolbar = (Toolbar) view.findViewById(R.id.base_toolbar);
    toolbar.setTitle(e0(R.string.setting_title_websetup_list));
    toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
    toolbar.setNavigationOnClickListener(new ActionClickListener(this));
    toolbar.getMenu().add(0, 0, 0, e0(R.string.action_menu_add)).setIcon(R.drawable.ic_tabs_add).setShowAsAction(2);
    toolbar.getMenu().findItem(0).setOnMenuItemClickListener(new MenuActionListener(this, 0));
    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.base_recyclerView);
    O0();
    recyclerView.setLayoutManager(new LinearLayoutManager(1, false));
    ItemListAdapter<String> itemListAdapter = this.adapter;
    if (itemListAdapter != null) {
      recyclerView.setAdapter(itemListAdapter);
    } else {
      z.d_2.r("adapter");
      throw null;
    }
    ItemListAdapter<String> itemListAdapter2 = this.adapter;
    if (itemListAdapter2 == null) {
      z.d_2.r("adapter");
      throw null;
    }
    itemListAdapter2.contextMenuAction = new ContextMenuAction(this);
    ItemListAdapter<String> itemListAdapter3 = this.adapter;
    if (itemListAdapter3 == null) {
      z.d_2.r("adapter");
      throw null;
    }
    itemListAdapter3.clickAction = new ItemClickAction(this);
  }
}
