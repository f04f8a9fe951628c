/*
 * Runs one long-press choice for a single rule. The entry id comes to invoke, and the rule's index
 * is fixed at construction. Each branch works directly on the fragment's rules list, dao and
 * adapter.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.bookmark.model.FilterRule;
import app.browser.ConfirmActionListener;
import app.util.ToastUtils;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import org.dalvolor.b2.R;

/**
 * The long-press popup of one user filter rule (UserRuleFragment): entry 0 copies the rule, 1
 * edits it, 2 deletes it, 3 asks before clearing every rule (ConfirmActionListener).
 */
public final class RuleMenuListener extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final UserRuleFragment fragment;
    /**
     * Must still match the rule's place in fragment.rules when invoke runs, since every branch
     * looks it up there.
     */
    public final int index;

    public RuleMenuListener(UserRuleFragment fragment, int index) {
        super(1);
        this.fragment = fragment;
        this.index = index;
    }

    @Override
    public Unit invoke(Integer id) {
        // Ids other than 0 to 3 do nothing and still return Unit.
        switch (id) {
            case 0: {
                Context context = fragment.requireContext();
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The rule's url field is copied as plain text with no label.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, fragment.rules.get(index).url));
                ToastUtils.show(context, R.string.toast_copy_link_successfully);
                break;
            }
            case 1:
                fragment.showEditDialog(index);
                break;
            case 2: {
                FilterRule rule = fragment.rules.get(index);
                // The rule is deleted from storage, then from the list, and only then is the
                // adapter told. The notification must follow the list removal, or the RecyclerView
                // sees a count that does not match.
                fragment.dao.delete(rule);
                fragment.rules.remove(index);
                fragment.adapter.notifyItemRemoved(index);
                break;
            }
            case 3:
                // Nothing is cleared here; ConfirmActionListener does it only when OK is pressed,
                // and cancel just closes the dialog.
                new MaterialAlertDialogBuilder(fragment.requireContext(), 0)
                        .setMessage(fragment.getString(R.string.dialog_title_are_all_clear))
                        .setPositiveButton(android.R.string.ok, new ConfirmActionListener(fragment))
                        .setNegativeButton(android.R.string.cancel, null)
                        .create()
                        .show();
                break;
        }
        return Unit.INSTANCE;
    }
}
