package app.ui;

import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.browser.ConfirmActionListener;
import org.dalvolor.b2.R;
import player.listeners.AddDomainClickListener;

/**
 * action 0 opens the add-domain dialog. Any other value asks for confirmation before
 * ConfirmActionListener runs.
 */
public final class MenuActionListener implements MenuItem.OnMenuItemClickListener {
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
        z.d_2.k(webSetupFragment, "this$0");
        x3.b_2 dialogBuilder = new x3.b_2(webSetupFragment.O0(), 0);
        View inflate = View.inflate(webSetupFragment.O0(), R.layout.dialog_edit, null);
        TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.dialog_edit_input_layout);
        TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.dialog_edit_input);
        textInputLayout.setHint(webSetupFragment.e0(R.string.setting_summary_toolbar_content_domain));
        String title = webSetupFragment.e0(R.string.action_menu_add);
        dialogBuilder.a.d = title;
        dialogBuilder.n(17039370, null);
        dialogBuilder.k(17039360, null);
        dialogBuilder.a.s = inflate;
        AlertDialog dialog = dialogBuilder.a();
        dialog.show();
        // The button listener is attached after show(), once the dialog's buttons exist.
        // AddDomainClickListener receives the dialog and the input layout so it can act on both.
        dialog.d(-1).setOnClickListener(new AddDomainClickListener(textInputEditText, webSetupFragment, dialog, textInputLayout));
        return true;
      default:
        WebSetupFragment webSetupFragment2 = this.fragment;
        z.d_2.k(webSetupFragment2, "this$0");
        x3.b_2 dialogBuilder2 = new x3.b_2(webSetupFragment2.O0(), 0);
        String message = webSetupFragment2.e0(R.string.dialog_title_are_all_clear);
        dialogBuilder2.a.f = message;
        // The clear dialog only gets a confirm button with a listener. No negative button is
        // added, unlike the add dialog.
        dialogBuilder2.n(17039370, new ConfirmActionListener(webSetupFragment2));
        dialogBuilder2.a().show();
        return true;
    }
  }
}
