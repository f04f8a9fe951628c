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
import app.extensions.BitmapUtil;
import kotlin.jvm.functions.Function2;
import app.host.WebTab;
import app.io.FileUtil;
import app.ktx.BundleUtil;
import app.ktx.CursorUtils;
import app.ktx.PathUtils;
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
        // The type comes from the extension. Only an exact "application/pdf" is rendered here.
        if (Objects.equals(MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtil.getExtension(items.get(position))),
                "application/pdf")) {
            // Errors while showing the dialog or starting the task are shown with ErrorToast.
            try {
                String message = fragment.requireContext().getString(R.string.toast_wait_a_minute);
                AlertDialog lView = new LoadingDialogFragment(message, false, 0, 6).showDialog(fragment.requireContext());
                LifecycleCoroutineScope scope = CursorUtils.getLifecycleScope(fragment);
                CoroutineDispatcher dispatcher = Dispatchers.Default;
                BitmapUtil.launch(scope, dispatcher, 0, new OpenOfflinePdfTask(items, position, lView, fragment, null), 2, null);
            } catch (Exception e) {
                ErrorToast.show(e, fragment.requireContext());
            }
        } else {
            // Sends the file URL as a fragment result under "requestKey_browser" with key
            // "bundleKey_scanResult". Whatever listens for that request key receives it.
            String fileUrl = PathUtils.buildUrl("file://", items.get(position).getAbsolutePath());
            WebTab activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager manager = activity.getFragmentManager();
                if (manager != null) {
                    manager.setFragmentResult("requestKey_browser", BundleUtil.bundleOf(new Pair<>("bundleKey_scanResult", fileUrl)));
                }
            }
            // Runs after the result is set, so the result is in place before the manager's X()
            // call.
            WebTab hostActivity = fragment.getActivity();
            if (hostActivity != null) {
                FragmentManager manager = hostActivity.getFragmentManager();
                if (manager != null) {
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
