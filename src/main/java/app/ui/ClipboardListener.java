package app.ui;

import android.content.ClipData;
import android.content.ClipboardManager;

import app.checks.Intrinsics;
import app.common.CursorUtils;
import app.dispatch.MainDispatcherLoader;
import app.lifecycle.LifecycleCoroutineScope;
import app.support.CoroutineDispatcher;
import app.support.Dispatchers;
import app.util.BitmapUtil;

/**
 * Reacts to clipboard changes by starting a check of the new clip on the main dispatcher.
 */
public final class ClipboardListener implements ClipboardManager.OnPrimaryClipChangedListener {
    public final BrowserFragment owner;

    @Override
    public void onPrimaryClipChanged() {
        BrowserFragment fragment = owner;
        int i = BrowserFragment.REQUEST_CODE;
        Intrinsics.k(fragment, "this$0");
        // A null clipboardManager ends in an exception rather than being ignored.
        ClipboardManager clipboardManager = fragment.clipboardManager;
        if (clipboardManager != null) {
            ClipData primaryClip = clipboardManager.getPrimaryClip();
            ClipboardManager clipboardManager2 = fragment.clipboardManager;
            if (clipboardManager2 == null) {
                Intrinsics.r("clipboardManager");
                throw null;
            } else if (clipboardManager2.hasPrimaryClip()) {
                // The check only runs when a clip exists and holds at least one item.
                if (primaryClip != null && primaryClip.getItemCount() > 0) {
                    LifecycleCoroutineScope scope = CursorUtils.getLifecycleScope(fragment);
                    CoroutineDispatcher dispatcher = Dispatchers.a;
                    BitmapUtil.launch(scope, MainDispatcherLoader.dispatcher, 0, new ClipboardCheckTask(primaryClip, fragment, null), 2, null);
                    return;
                }
                return;
            } else {
                return;
            }
        }
        Intrinsics.r("clipboardManager");
        throw null;
    }

    public ClipboardListener(BrowserFragment browserFragment) {
        this.owner = browserFragment;
    }
}
