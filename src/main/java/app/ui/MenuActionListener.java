/*
 * Runs one of two dialogs for the web setup list, chosen by action: 0 opens a text dialog for
 * adding a domain, and any other value asks the user to confirm clearing all entries. Both use the
 * WebSetupFragment's context and strings and hand the real work to the listeners they install.
 */
package app.ui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.browser.ConfirmActionListener;
import org.dalvolor.b2.R;
import player.listeners.AddDomainClickListener;

public final class MenuActionListener implements MenuItem.OnMenuItemClickListener {
  /**
   * 0 selects the add dialog; WebSetupFragment passes 1 for the clear confirmation.
   */
  public final int action;
  public final WebSetupFragment fragment;

  public MenuActionListener(WebSetupFragment webSetupFragment, int action) {
    this.action = action;
    this.fragment = webSetupFragment;
  }

  @Override
  public final boolean onMenuItemClick(MenuItem menuItem) {
    switch (this.action) {
      case 0:
        WebSetupFragment webSetupFragment = this.fragment;
        int mode = WebSetupFragment.NONE;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webSetupFragment, "this$0");
        com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(webSetupFragment.requireContext(), 0);
        View inflate = View.inflate(webSetupFragment.requireContext(), R.layout.dialog_edit, null);
        TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.dialog_edit_input_layout);
        TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.dialog_edit_input);
        textInputLayout.setHint(webSetupFragment.getString(R.string.setting_summary_toolbar_content_domain));
        String title = webSetupFragment.getString(R.string.action_menu_add);
        dialogBuilder.setTitle(title);
        // Both buttons start with no listener; the positive one gets its handler only after
        // show().
        dialogBuilder.setPositiveButton(17039370, null);
        dialogBuilder.setNegativeButton(17039360, null);
        dialogBuilder.setView(inflate);
        AlertDialog dialog = dialogBuilder.create();
        dialog.show();
        // getButton returns a view only once the dialog is shown, which is why this follows
        // show(); a listener set straight on the button replaces the built-in one, so closing the
        // dialog is left to AddDomainClickListener, which also receives the input field, its
        // layout and the fragment.
        dialog.getButton(-1).setOnClickListener(new AddDomainClickListener(textInputEditText, webSetupFragment, dialog, textInputLayout));
        return true;
      default:
        WebSetupFragment webSetupFragment2 = this.fragment;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(webSetupFragment2, "this$0");
        com.google.android.material.dialog.MaterialAlertDialogBuilder dialogBuilder2 = new com.google.android.material.dialog.MaterialAlertDialogBuilder(webSetupFragment2.requireContext(), 0);
        String message = webSetupFragment2.getString(R.string.dialog_title_are_all_clear);
        dialogBuilder2.setMessage(message);
        // Only a positive button is set; confirming runs ConfirmActionListener with the fragment,
        // and dismissing the dialog any other way does nothing.
        dialogBuilder2.setPositiveButton(17039370, new ConfirmActionListener(webSetupFragment2));
        dialogBuilder2.create().show();
        return true;
    }
  }
}
