package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.download.PrefsKt;

/**
 * OK button of the toolbar-height dialog (settings, app layout page): a whole number from 38 to 68
 * (dp) is stored as sp_toolbar_height and the layout is marked changed; anything else shows the
 * allowed range on the field and keeps the dialog open.
 */
public final class ToolbarHeightConfirmListener implements View.OnClickListener {
    public final TextInputEditText input;
    public final AlertDialog dialog;
    public final TextInputLayout inputLayout;

    public ToolbarHeightConfirmListener(TextInputEditText input, AlertDialog dialog, TextInputLayout inputLayout) {
        this.input = input;
        this.dialog = dialog;
        this.inputLayout = inputLayout;
    }

    @Override
    public void onClick(View view) {
        int height;
        try {
            height = Integer.parseInt(String.valueOf(input.getText()).trim());
        } catch (NumberFormatException e) {
            height = -1;
        }
        if (height < 38 || height > 68) {
            inputLayout.setError("38~68");
            return;
        }
        PrefsKt.putInt("sp_toolbar_height", height);
        PrefsKt.setLayoutChanged(true);
        dialog.dismiss();
    }
}
