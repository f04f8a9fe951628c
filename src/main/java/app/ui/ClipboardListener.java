/*
 * Watches primary clipboard changes for a BrowserFragment. When the clipboard holds a clip with at
 * least one item, it launches a ClipboardCheckTask on the main dispatcher in the fragment's
 * lifecycle scope. The fragment's clipboardManager must be set before any change arrives, or the
 * listener throws.
 */
package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final BrowserFragment owner;

    @Override
    public void onPrimaryClipChanged() {
        BrowserFragment fragment = owner;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        ClipboardManager clipboardManager = fragment.clipboardManager;
        if (clipboardManager != null) {
            // The clip is read before hasPrimaryClip is asked. The manager is then read again from
            // the fragment and checked a second time.
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipboardManager clipboardManager2 = fragment.clipboardManager;
            if (clipboardManager2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("clipboardManager");
                throw null;
            } else if (clipboardManager2.hasPrimaryClip()) {
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    // lifecycleScope ties the task to the fragment, so it is cancelled once the
                    // fragment's lifecycle is destroyed.
                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(fragment);
                    BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, new ClipboardCheckTask(primaryClip, fragment, null));
                    return;
                }
                return;
            } else {
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("clipboardManager");
        throw null;
    }

    public ClipboardListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }
}
