package app.ui;

import android.webkit.ValueCallback;

import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Receives the result of WebView.saveWebArchive (the saved file's path, or null when saving
 * failed) for "save page" (SaveWebPageClickListener) and reports it with SaveResultTask on the
 * main thread.
 */
public final class ArchiveCallback implements ValueCallback<String> {
    public final BrowserFragment fragment;
    public final int kind;

    public ArchiveCallback(BrowserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onReceiveValue(String value) {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getMain(), CoroutineStart.DEFAULT,
                (Function2) new SaveResultTask(value, fragment, null));
    }
}
