/*
 * Handles the filter-list toolbar and the result of its file picker. Menu item 0 launches the
 * picker for `text/plain`, and the chosen Uri comes back to `onActivityResult`. That method copies
 * the file into the app's external "filters" directory, records a `FilterSubscribe` through the
 * dao, appends it to the fragment's list, tells the adapter and shows a toast. Menu item 1 opens a
 * dialog with a text input and hands the entered text to `SubscribeClickListener` through the OK
 * button. The owner fragment supplies all shared state: context, dao, list, adapter and picker.
 */
package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.model.FilterSubscribe;
import app.ui2.ErrorToast;
import player.listeners.SubscribeClickListener;

import app.util.ToastUtils;
import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;

public final class ImportMenuHandler implements Toolbar.OnMenuItemClickListener, androidx.activity.result.ActivityResultCallback {
    /**
     * Source of the context, dao, `lists`, adapter and `filePicker` that both callbacks use.
     */
    public final FilterListFragment owner;

    @Override
    public void onActivityResult(Object obj) {
        final var owner = this.owner;
        Uri uri = (Uri) obj;

        var DEFAULT_INT = FilterListFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // A null result means no file came back. The user gets a failure toast and nothing is
        // copied or stored.
        if (uri == null) {
            Context context = owner.requireContext();
            String text = owner.getString(R.string.toast_failed);
            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_failed)");
            ToastUtils.showToast(context, text);
            return;
        }

        try {
            // The stream stays null if the fragment has no context or no resolver. The copy below
            // is then skipped, but the entry is still recorded.
            InputStream inputStream = null;
            Context context = owner.getContext();
            if (context != null) {
                ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver != null) {
                    inputStream = contentResolver.openInputStream(uri);
                }
            }

            // Copy the picked file into the filters directory, closing every resource on the way out
            if (inputStream != null) {
                try {
                    // Channel copying needs a FileInputStream. If the resolver returns another
                    // stream type, the ClassCastException ends in the error toast after the stream
                    // is closed.
                    FileChannel inputStreamChannel = ((FileInputStream) inputStream).getChannel();
                    try {
                        // The target name is fixed and FileOutputStream truncates the file, so
                        // each import replaces the file from the import before.
                        FileChannel outputStreamChannel = new FileOutputStream(
                                new File(owner.requireContext().getExternalFilesDir("filters"), "file.name")).getChannel();
                        try {
                            // Copies from position 0 for the channel's full size into the output
                            // channel.
                            inputStreamChannel.transferTo(0L, inputStreamChannel.size(),
                                    outputStreamChannel);
                        } catch (Throwable ex) {
                            // Each nested block closes its own resource. When an error is already
                            // in flight, `closeFinally` attaches close failures to it rather than
                            // replacing it, so the original error is the one rethrown.
                            kotlin.io.CloseableKt.closeFinally(outputStreamChannel, ex);
                            throw ex;
                        }
                        // On success the resources close in reverse order of opening: output
                        // channel, then input channel, then the stream.
                        kotlin.io.CloseableKt.closeFinally(outputStreamChannel, null);
                    } catch (Throwable ex) {
                        kotlin.io.CloseableKt.closeFinally(inputStreamChannel, ex);
                        throw ex;
                    }
                    kotlin.io.CloseableKt.closeFinally(inputStreamChannel, null);
                } catch (Throwable ex) {
                    kotlin.io.CloseableKt.closeFinally(inputStream, ex);
                    throw ex;
                }
                kotlin.io.CloseableKt.closeFinally(inputStream, null);
            }

            var fileSubscribe = new FilterSubscribe("file.name", "", true);
            var dao = owner.dao;

            if (dao == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dao");
                throw null;
            }

            ((FilterDaoImpl) dao).insert(fileSubscribe);
            // The entry goes to storage first, then to the in-memory list at its end.
            owner.lists.add(fileSubscribe);

            var adapter = owner.adapter;

            if (adapter == null) {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }

            // The new item is the last one. Example: a list of 4 becomes 5, and position 4 is
            // reported as inserted.
            adapter.notifyItemInserted(owner.lists.size() - 1);
            Context toastContext = owner.requireContext();
            String text = owner.getString(R.string.toast_successful);
            Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.toast_successful)");
            ToastUtils.showToast(toastContext, text);
        } catch (Exception ex) {
            ErrorToast.showError(ex, owner.requireContext());
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        var owner = this.owner;

        var DEFAULT_INT = FilterListFragment.REQUEST_CODE;
        Intrinsics.checkNotNullParameter(owner, "this$0");

        // Only ids 0 and 1 do anything. The method still returns true for any id, so every click
        // counts as handled.
        switch (item.getItemId()) {
            case 0:
                try {
                    // Launching can throw, for example when no app handles the request; that case
                    // gets a toast instead of a crash.
                    owner.filePicker.launch("text/plain", null);
                    break;
                } catch (Exception unused) {
                    ToastUtils.showToast(owner.requireContext(), R.string.toast_intent_failed);
                    break;
                }
            case 1:
                final var editTextLayoutView = View.inflate(owner.requireContext(),
                        R.layout.dialog_edit, null);

                var editTextLayout = (TextInputLayout) editTextLayoutView
                        .findViewById(R.id.dialog_edit_input_layout);
                var editText = (TextInputEditText) editTextLayoutView.findViewById(R.id.dialog_edit_input);

                editTextLayout.setHint(owner.getString(R.string.setting_summary_toolbar_content_url));

                final var dialogBuilder = new com.google.android.material.dialog.MaterialAlertDialogBuilder(owner.requireContext(), 0);
                String strSubscribe = owner.getString(R.string.action_subscribe_online_rules);

                var alertParams = dialogBuilder;
                alertParams.setTitle(strSubscribe);

                alertParams.setView(editTextLayoutView);
                // The OK button gets a null listener here and its real listener after `show`.
                // `getButton` returns null before the dialog is shown, so the order matters.
                dialogBuilder.setPositiveButton(android.R.string.ok, null);
                dialogBuilder.setNegativeButton(android.R.string.cancel, null);

                var alertDialog = dialogBuilder.create();
                alertDialog.show();

                // -1 is `DialogInterface.BUTTON_POSITIVE`.
                var positiveButton = alertDialog.getButton(-1);

                // Setting the listener on the button itself replaces the dialog's own click
                // handling, so pressing OK does not dismiss the dialog by itself.
                positiveButton.setOnClickListener(new SubscribeClickListener(editText, owner, editTextLayout, alertDialog));
                break;
        }
        return true;
    }

    /**
     * The int argument is not stored.
     */
    public ImportMenuHandler(FilterListFragment ruleSubscribeFragment, int i) {
        this.owner = ruleSubscribeFragment;
    }
}
