package player.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.bookmark.dao.WebSetupDao;
import app.bookmark.model.WebSetup;
import app.ui.WebSetupFragment;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

/**
 * OK button of the "add domain" dialog of the per-site settings list (app.ui.WebSetupFragment):
 * an empty or already listed domain is refused with an error on the input; otherwise the domain is
 * stored with every setting at its default, added to the list, and the dialog closes.
 */
public final class AddDomainClickListener implements View.OnClickListener {
    public final TextInputEditText input;
    public final WebSetupFragment fragment;
    public final AlertDialog dialog;
    public final TextInputLayout inputLayout;

    public AddDomainClickListener(TextInputEditText input, WebSetupFragment fragment, AlertDialog dialog, TextInputLayout inputLayout) {
        this.input = input;
        this.fragment = fragment;
        this.dialog = dialog;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onClick(View view) {
        String domain = input.getText() == null ? "" : input.getText().toString().trim();
        if (domain.isEmpty()) {
            inputLayout.setError(fragment.getString(R.string.toast_input_empty));
            return;
        }
        if (fragment.lists.contains(domain)) {
            inputLayout.setError(fragment.getString(R.string.toast_already_exist));
            return;
        }
        WebSetupDao dao = AppDatabase.getInstance().getWebSetupDao();
        dao.insert(new WebSetup(domain, 0, 0, 0, 0, false));
        fragment.lists.add(domain);
        fragment.adapter.notifyItemInserted(fragment.lists.size() - 1);
        dialog.dismiss();
    }
}
