package app.ui;

import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.browser.ui.LoadingDialogFragment;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlin.jvm.functions.Function2;
import androidx.fragment.app.FragmentActivity;
import kotlin.io.FilesKt;
import androidx.core.os.BundleKt;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.LifecycleCoroutineScope;
import kotlin.Pair;
import kotlin.Unit;
import app.ui2.ErrorToast;
import org.dalvolor.b2.R;

/* Opens an offline record: PDF files are rendered, other files are handed back to the browser */
public final class RecordClickListener extends Lambda implements Function2 {
    public final List<File> items;
    public final DownloadManagerFragment.OfflineRecordFragment fragment;

    @Override
    public Object invoke(Object view, Object positionValue) {
        View v = (View) view;
        int position = ((Number) positionValue).intValue();
        // The type is judged by extension only: guide.pdf takes the PDF branch, while page.mht
        // takes the browser branch.
        if (Objects.equals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(FilesKt.getExtension(items.get(position))),
                "application/pdf")) {
            // Only exceptions thrown while the dialog is shown and the coroutine is launched are
            // caught here. A failure inside the running coroutine does not reach this catch.
            try {
                String message = fragment.requireContext().getString(R.string.toast_wait_a_minute);
                AlertDialog lView = new LoadingDialogFragment(message, false, 0, 6).showDialog(fragment.requireContext());
                LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, new OpenOfflinePdfTask(items, position, lView, fragment, null));
            } catch (Exception e) {
                ErrorToast.showError(e, fragment.requireContext());
            }
        } else {
            String fileUrl = "file://" + items.get(position).getAbsolutePath();
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    // The request key and the bundle key must match those of the listener
                    // registered for the browser. If no listener is registered yet, the fragment
                    // manager keeps the result until one is.
                    manager.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_scanResult", fileUrl)));
                }
            }
            FragmentActivity hostActivity = fragment.getActivity();
            if (hostActivity != null) {
                FragmentManager manager = hostActivity.getSupportFragmentManager();
                if (manager != null) {
                    // The result is set before the pop, so it is already queued when this screen
                    // leaves.
                    manager.popBackStack();
                }
            }
        }
        return Unit.INSTANCE;
    }

    public RecordClickListener(List<File> items, DownloadManagerFragment.OfflineRecordFragment fragment) {
        super(2);
        this.items = items;
        this.fragment = fragment;
    }
}
