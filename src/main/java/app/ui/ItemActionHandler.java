package app.ui;

import org.dalvolor.b2.R;

/**
 * Handles the long-press menu choice for the row at position, which is fixed when the menu is
 * built.
 */
public final class ItemActionHandler extends p6.g_2 implements o6.l_2 {
    public final SearchEngineListFragment fragment;
    public final int position;

    public ItemActionHandler(SearchEngineListFragment searchEngineListFragment, int i) {
        super(1);
        this.fragment = searchEngineListFragment;
        this.position = i;
    }

    @Override
    public Object invoke(Object obj) {
        int intValue = ((Number) obj).intValue();
        // 0 opens the edit dialog. 1 asks for confirmation before DialogClickListener acts on the
        // row. Any other id does nothing.
        if (intValue != 0) {
            if (intValue == 1) {
                x3.b_2 dialogBuilder = new x3.b_2(this.fragment.O0(), 0);
                String message = this.fragment.e0(R.string.dialog_title_delete_or_not);
                dialogBuilder.a.f = message;
                SearchEngineListFragment searchEngineListFragment = this.fragment;
                int i = this.position;
                dialogBuilder.n(android.R.string.ok, new DialogClickListener(searchEngineListFragment, i));
                dialogBuilder.a().show();
            }
        } else {
            SearchEngineListFragment searchEngineListFragment2 = this.fragment;
            int i2 = this.position;
            int marker = SearchEngineListFragment.INIT_MARKER;
            searchEngineListFragment2.showEditDialog(true, i2);
        }
        return d6.l_2.a;
    }
}
