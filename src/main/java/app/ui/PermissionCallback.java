/*
 * Result and refresh callbacks for a FileManagerFragment; mode picks which activity result is
 * handled. Mode 0 expects a Boolean permission result and shows a toast if it is false. Any other
 * mode expects an ActivityResult; on success it persists the returned URI's read and write grants
 * and shows a toast. onRefresh ignores mode and reloads the fragment's current path.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import kotlin.jvm.internal.Intrinsics;
import app.util.ToastUtils;

public final class PermissionCallback implements ActivityResultCallback, SwipeRefreshLayout.OnRefreshListener {
    public final int mode;
    public final FileManagerFragment owner;

    @Override
    public void onActivityResult(Object obj) {
        switch (mode) {
            case 0:
                FileManagerFragment fragment = owner;
                int i = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only a refusal is acted on; a granted result needs nothing here.
                if (!((Boolean) obj).booleanValue()) {
                    ToastUtils.showToast(fragment.requireContext(), "未授予储存权限");
                    return;
                }
                return;
            default:
                FileManagerFragment fragment2 = owner;
                ActivityResult result = (ActivityResult) obj;
                int i2 = FileManagerFragment.DEFAULT_SORT;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                // -1 is Activity.RESULT_OK; any other result code does nothing.
                if (result.getResultCode() == -1) {
                    Context context = fragment2.requireContext();
                    Intent intent = result.getData();
                    if (intent != null) {
                        // Masking with 3 keeps only FLAG_GRANT_READ_URI_PERMISSION (1) and
                        // FLAG_GRANT_WRITE_URI_PERMISSION (2), the flags
                        // takePersistableUriPermission accepts. For example, 0x43 becomes 3.
                        int flags = intent.getFlags() & 3;
                        Uri data = intent.getData();
                        if (data != null) {
                            context.getContentResolver().takePersistableUriPermission(data, flags);
                        }
                    }
                    // The toast appears whether or not a URI came back.
                    ToastUtils.showToast(fragment2.requireContext(), "asd");
                    return;
                }
                return;
        }
    }

    @Override
    public void onRefresh() {
        FileManagerFragment fragment = owner;
        int i = FileManagerFragment.DEFAULT_SORT;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        fragment.loadData(fragment.currentPath);
    }

    public PermissionCallback(FileManagerFragment fileManagerFragment, int i) {
        this.mode = i;
        this.owner = fileManagerFragment;
    }
}
