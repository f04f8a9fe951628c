/*
 * Receives the id of the entry picked from a row's long-press popup in SearchEngineListFragment
 * and acts on the row at position. Id 0 reopens the add/edit dialog in edit mode, id 1 asks for
 * confirmation and hands the delete to DialogClickListener, and any other id does nothing.
 */
package app.ui;

import org.dalvolor.b2.R;

public final class ItemActionHandler extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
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
        if (intValue != 0) {
            if (intValue == 1) {
                com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(this.fragment.requireContext(), 0);
                String message = this.fragment.getString(R.string.dialog_title_delete_or_not);
                dialogBuilder.setMessage(message);
                SearchEngineListFragment searchEngineListFragment = this.fragment;
                int i = this.position;
                // The positive button carries the same fragment and position, so a confirmed
                // delete applies to the row that was long-pressed.
                dialogBuilder.setPositiveButton(android.R.string.ok, new DialogClickListener(searchEngineListFragment, i));
                dialogBuilder.create().show();
            }
        } else {
            SearchEngineListFragment searchEngineListFragment2 = this.fragment;
            int i2 = this.position;
            int marker = SearchEngineListFragment.INIT_MARKER;
            searchEngineListFragment2.showEditDialog(true, i2);
        }
        // Returns Unit as a Kotlin Function1 must; callers get no other result.
        return kotlin.Unit.INSTANCE;
    }
}
