/*
 * Opens one of two text-input dialogs for a FileManagerFragment, chosen by mode. Mode 0 asks for a
 * name and offers creating a file or a folder; any other mode asks for a path to jump to,
 * prefilled from the action mode title. Both inflate the dialog_edit layout and build through
 * DialogBuilder. Button listeners are attached only after show, because getButton returns the
 * buttons only once the dialog is shown. Setting a button's own click listener replaces
 * AlertDialog's handler, so those buttons no longer dismiss the dialog by themselves.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.ToolbarActionMode;

import kotlin.jvm.internal.Intrinsics;
import app.databinding.FileManagerBinding;
import app.dialog.DialogBuilder;

public final class DialogClickListener2 implements View.OnClickListener {
    /**
     * 0 selects the create dialog; any other value selects the jump-to-path dialog.
     */
    public final int mode;
    public final FileManagerFragment owner;

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                FileManagerFragment fragment = owner;
                int i = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                DialogBuilder dialogBuilder = new DialogBuilder(fragment.requireContext(), 0);
                View inflate = View.inflate(fragment.requireContext(), R.layout.dialog_edit, null);
                TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.dialog_edit_input_layout);
                TextInputEditText textInputEditText = (TextInputEditText) inflate.findViewById(R.id.dialog_edit_input);
                textInputLayout.setHint(fragment.getString(R.string.action_file_name));
                String string = fragment.getString(R.string.action_create);
                dialogBuilder.setTitle(string);
                // Buttons are added with null listeners so that they exist; their real handlers
                // are set after show.
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder.setNeutralButton(fragment.getString(R.string.action_file), null);
                dialogBuilder.setPositiveButton(fragment.getString(R.string.action_folder), null);
                dialogBuilder.setView(inflate);
                AlertDialog dialog = dialogBuilder.create();
                dialog.show();
                // -3 is DialogInterface.BUTTON_NEUTRAL (the "file" button) and -1 is
                // BUTTON_POSITIVE (the "folder" button). Cancel keeps its default dismiss.
                dialog.getButton(-3).setOnClickListener(new FolderActionListener(textInputEditText, fragment, textInputLayout, dialog, 0));
                // The trailing 0 or 1 is the only thing that tells the two handlers apart. They
                // share the same input, layout and dialog.
                dialog.getButton(-1).setOnClickListener(new FolderActionListener(textInputEditText, fragment, textInputLayout, dialog, 1));
                return;
            default:
                FileManagerFragment fragment2 = owner;
                int i2 = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                DialogBuilder dialogBuilder2 = new DialogBuilder(fragment2.requireContext(), 0);
                View inflate2 = View.inflate(fragment2.requireContext(), R.layout.dialog_edit, null);
                TextInputLayout textInputLayout2 = (TextInputLayout) inflate2.findViewById(R.id.dialog_edit_input_layout);
                TextInputEditText textInputEditText2 = (TextInputEditText) inflate2.findViewById(R.id.dialog_edit_input);
                textInputLayout2.setHint(fragment2.getString(R.string.action_path));
                FileManagerBinding binding = fragment2.binding;
                ToolbarActionMode actionMode;
                // If the binding or the action mode is gone, setText(null) leaves the field empty.
                textInputEditText2.setText(binding != null && (actionMode = binding.actionMode) != null ? actionMode.getTitle() : null);
                dialogBuilder2.setTitle(fragment2.getString(R.string.dialog_title_jump));
                dialogBuilder2.setNegativeButton(android.R.string.cancel, null);
                dialogBuilder2.setPositiveButton(android.R.string.ok, null);
                dialogBuilder2.setView(inflate2);
                AlertDialog dialog2 = dialogBuilder2.create();
                dialog2.show();
                // Only OK gets a handler, through the four-argument constructor, which takes no
                // button flag. Cancel keeps its default dismiss.
                dialog2.getButton(-1).setOnClickListener(new FolderActionListener(textInputEditText2, textInputLayout2, fragment2, dialog2));
                return;
        }
    }

    public DialogClickListener2(FileManagerFragment fileManagerFragment, int i) {
        this.mode = i;
        this.owner = fileManagerFragment;
    }
}
