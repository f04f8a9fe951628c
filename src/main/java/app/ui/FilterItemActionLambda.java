/*
 * Handles a choice from a filter list item's menu, for the item at a fixed position in the
 * fragment's lists. The chosen index picks one action: launching the download job behind a loading
 * dialog; deleting the item's file, database row and list entry; editing its title and URL in a
 * dialog; sharing its URL; or showing a summary with the local file path and line count. Every
 * action reads the item through fragment.lists.get(position), so the position must still point at
 * the same entry when the callback runs. Checked exceptions from reading the file leave unchanged
 * through sneakyThrow.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.FileReader;
import java.io.LineNumberReader;

import org.dalvolor.b2.R;

import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FilterDaoImpl;
import app.browser.ui.LoadingDialogFragment;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import app.util.ToastUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class FilterItemActionLambda extends kotlin.jvm.internal.Lambda implements Function1 {
    /**
     * This index is captured when the callback is built and is not checked against the list size,
     * so an index past the end throws IndexOutOfBoundsException on get.
     */
    public final int position;
    public final FilterListFragment fragment;

    public FilterItemActionLambda(FilterListFragment ruleSubscribeFragment, int position) {
        super(1);
        this.fragment = ruleSubscribeFragment;
        this.position = position;
    }

    // Item menu: 0 runs a background task, 1 deletes, 2 edits, 3 shares the URL, 4 shows details
    @Override
    public Object invoke(Object obj) {
        try {
            // The argument must be a Number. Any value outside 0 to 4 falls through every branch
            // and only returns Unit.
            int intValue = ((Number) obj).intValue();
            if (intValue != 0) {
                if (intValue != 1) {
                    if (intValue != 2) {
                        if (intValue != 3) {
                            if (intValue == 4) {
                                // The local copy sits in the app-specific external directory
                                // filters and is named after the item's title, so two items with
                                // the same title share one file.
                                File file = new File(fragment.requireContext().getExternalFilesDir("filters"), this.fragment.lists.get(this.position).title);
                                int rows;
                                String str;
                                // A missing path or a directory skips the count, and the summary
                                // then shows an empty path and 0 rows.
                                if (file.exists() && file.isFile()) {
                                    FileReader fileReader = new FileReader(file);
                                    LineNumberReader lineNumberReader = new LineNumberReader(fileReader);
                                    Integer lineCount;
                                    try {
                                        // Reading line by line to the end makes the reader count
                                        // every line it returns.
                                        while (lineNumberReader.readLine() != null) {
                                        }
                                        // For example, "a\nb" gives 2, "a\nb\n" gives 2, and an
                                        // empty file gives 0.
                                        lineCount = lineNumberReader.getLineNumber();
                                    } catch (Throwable th) {
                                        // Rethrowing inside try, with closeFinally in finally,
                                        // closes the reader. If closing also fails, that failure
                                        // is attached to the original as suppressed, as Kotlin's
                                        // use does.
                                        try {
                                            throw th;
                                        } finally {
                                            CloseableKt.closeFinally(lineNumberReader, th);
                                        }
                                    }
                                    // Closing the LineNumberReader also closes the FileReader it
                                    // wraps, so one close is enough on the normal path.
                                    CloseableKt.closeFinally(lineNumberReader, null);
                                    rows = lineCount;
                                    str = file.getAbsolutePath();
                                    Intrinsics.checkNotNullExpressionValue(str, "file.absolutePath");
                                } else {
                                    str = "";
                                    rows = 0;
                                }
                                Context context = this.fragment.requireContext();
                                AlertDialog.Builder builder = new MaterialAlertDialogBuilder(context, 0);
                                // trimIndent removes the common indent of the non-blank lines and
                                // drops the blank first and last lines. The result is label and
                                // value lines with an empty line between pairs, e.g. the name
                                // label, the title, an empty line, the URL label, the URL. If a
                                // title or URL held a line break with unindented text after it,
                                // the common indent would be zero and the spaces would stay.
                                String str2 = kotlin.text.StringsKt.trimIndent("\n                                    "
                                        + this.fragment.getString(R.string.action_file_name)
                                        + "\n                                    " + this.fragment.lists.get(this.position).title
                                        + "\n                                    \n                                   "
                                        + this.fragment.getString(R.string.setting_summary_toolbar_content_url)
                                        + "\n                                    " + this.fragment.lists.get(this.position).url
                                        + "\n                                    \n                                   "
                                        + this.fragment.getString(R.string.action_path)
                                        + "\n                                    " + str
                                        + "\n                                    \n                                    "
                                        + this.fragment.getString(R.string.action_rows)
                                        + "\n                                    " + rows
                                        + "\n                                ");
                                // Only a message is set, so this summary dialog has no buttons.
                                builder.setMessage(str2);
                                builder.show();
                            }
                        } else {
                            Context requireContext2 = this.fragment.requireContext();
                            String str3 = this.fragment.lists.get(this.position).url;
                            // A plain-text ACTION_SEND intent carries the URL as EXTRA_TEXT, and
                            // the chooser uses the URL itself as its title.
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", str3);
                            requireContext2.startActivity(Intent.createChooser(intent, str3));
                        }
                    } else {
                        Context context = this.fragment.requireContext();
                        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context, 0);
                        // The layout is inflated with no parent because the builder attaches it
                        // through setView.
                        View inflate = View.inflate(this.fragment.requireContext(), R.layout.dialog_2lines_inputbox, null);
                        TextInputLayout textInputLayout = (TextInputLayout) inflate.findViewById(R.id.dialog_lines1_inputBox_layout);
                        TextInputLayout textInputLayout2 = (TextInputLayout) inflate.findViewById(R.id.dialog_lines2_inputBox_layout);
                        TextInputEditText editText = (TextInputEditText) inflate.findViewById(R.id.dialog_lines1_inputBox);
                        TextInputEditText editText2 = (TextInputEditText) inflate.findViewById(R.id.dialog_lines2_inputBox);
                        textInputLayout.setHint(this.fragment.getString(R.string.setting_summary_toolbar_content_title));
                        textInputLayout2.setHint(this.fragment.getString(R.string.setting_summary_toolbar_content_url));
                        // Both buttons get null listeners here. Cancel just dismisses, and OK is
                        // rewired after show.
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.setPositiveButton(android.R.string.ok, null);
                        String title = this.fragment.getString(R.string.action_menu_edit);
                        builder.setTitle(title);
                        editText.setText(this.fragment.lists.get(this.position).title);
                        editText2.setText(this.fragment.lists.get(this.position).url);
                        builder.setView(inflate);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                        // getButton(-1) asks for BUTTON_POSITIVE, which exists only once show has
                        // run. This call must stay after dialog.show() or it returns null.
                        Button button = dialog.getButton(-1);
                        FilterListFragment ruleFragment = this.fragment;
                        int itemPosition = this.position;
                        // Replacing the button's listener stops OK from closing the dialog by
                        // itself. RenameConfirmListener receives the dialog, the fields, their
                        // layouts and the index.
                        button.setOnClickListener(new RenameConfirmListener(editText, editText2, textInputLayout, ruleFragment, textInputLayout2, itemPosition, dialog));
                    }
                } else {
                    // The local file is removed first, and the result of delete is ignored, so a
                    // missing file is not an error.
                    File file2 = new File(fragment.requireContext().getExternalFilesDir("filters"), this.fragment.lists.get(this.position).title);
                    if (file2.exists() && file2.isFile()) {
                        file2.delete();
                    }
                    FilterListFragment fragment = this.fragment;
                    // An unset dao or adapter raises UninitializedPropertyAccessException. By then
                    // the steps before it, such as the file deletion, have already run.
                    FilterDao filterDao = fragment.dao;
                    if (filterDao != null) {
                        ((FilterDaoImpl) filterDao).delete(fragment.lists.get(this.position));
                        this.fragment.lists.remove(this.position);
                        RecyclerView.Adapter adapter = this.fragment.adapter;
                        if (adapter != null) {
                            // notifyItemRemoved comes after the list removal so the adapter's
                            // count matches the list. For example, removing position 2 of 5 leaves
                            // 4 rows, and the old rows 3 and 4 move up.
                            adapter.notifyItemRemoved(this.position);
                            Context requireContext3 = this.fragment.requireContext();
                            String string = this.fragment.getString(R.string.toast_successful);
                            Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_successful)");
                            ToastUtils.show(requireContext3, string);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("adapter");
                            // throwUninitializedPropertyAccessException always throws, so throw
                            // null is never reached; it only ends the branch for the compiler.
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("dao");
                        throw null;
                    }
                }
            } else {
                String string2 = this.fragment.requireContext().getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(string2, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                // The wait dialog is shown first and passed to the download job, which runs on the
                // IO dispatcher in the fragment's lifecycle scope with the same position.
                AlertDialog showDialog = new LoadingDialogFragment(string2, false, 0, 6).showDialog(this.fragment.requireContext());
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this.fragment);
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                FilterListFragment ruleFragment = this.fragment;
                int itemPosition = this.position;
                BuildersKt.launch(lifecycleScope, dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> FilterDownloadCoroutineKt.filterDownloadCoroutine(ruleFragment, itemPosition, showDialog, (Continuation<? super Unit>) continuation));
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Every throwable, checked or not, leaves invoke unchanged. The throw keyword only
            // satisfies the compiler, since sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions from reading the filter file without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no ClassCastException occurs and the original
        // object is thrown as is.
        throw (T) thrown;
    }
}
