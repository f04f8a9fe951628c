package app.ui;

import androidx.appcompat.app.AlertDialog;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.browser.TabRegistry;
import app.browser.ui.LoadingDialogFragment;
import app.download.PrefsKt;
import b1.LifecycleCoroutineScope;
import d6.Unit;
import o6.Function0;
import y6.CoroutineDispatcher;
import y6.Dispatchers;
import z.Intrinsics;

/**
 * Acts only when the current controller is a HomeGridLayout and fragment.l0() is true. Otherwise
 * it does nothing and returns Unit.
 */
public final class EasterEggLambda extends arrays.Lambda implements Function0 {

    public final BrowserFragment fragment;

    public EasterEggLambda(BrowserFragment browserFragment) {
        super(0);
        this.fragment = browserFragment;
    }

    @Override
    public Object invoke() {

        TabRegistry tabRegistry = TabRegistry.INSTANCE;
        Object obj = TabRegistry.currentController;
        if ((obj instanceof HomeGridLayout) && this.fragment.l0()) {
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            // The "sp_easter_egg" preference, false by default, picks ImageFetchCoroutine over
            // BingRankingLoader. Both branches show a loading dialog first and hand it to the
            // coroutine.
            if (PrefsKt.getPrefs().getBoolean("sp_easter_egg", false)) {
                // The message is the easter-egg toast text with an emoticon appended after a
                // newline.
                String message = h.b_2.a(this.fragment.getString(R.string.toast_easter_eggs), "\n ~(\uffe3\u25bd\uffe3)~");
                AlertDialog showDialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(this.fragment.requireContext());
                LifecycleCoroutineScope lifecycleScope = h.a_2.j(this.fragment);
                CoroutineDispatcher dispatcher = Dispatchers.b;
                BrowserFragment browserFragment = this.fragment;
                x6.d_2.t(lifecycleScope, dispatcher, 0, new ImageFetchCoroutine(showDialog, browserFragment, null), 2, null);
            } else {
                String string2 = this.fragment.requireContext().getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(string2, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                AlertDialog showDialog2 = new LoadingDialogFragment(string2, false, 0, 6).showDialog(this.fragment.requireContext());
                LifecycleCoroutineScope lifecycleScope2 = h.a_2.j(this.fragment);
                CoroutineDispatcher dispatcher2 = Dispatchers.b;
                BrowserFragment browserFragment2 = this.fragment;
                x6.d_2.t(lifecycleScope2, dispatcher2, 0, new BingRankingLoader(browserFragment2, showDialog2, null), 2, null);
            }
        }
        return Unit.INSTANCE;
    }
}
