/*
 * A no-argument callback that acts only when the tab registry's current controller is a
 * HomeGridLayout and the fragment is still added. In any other case it just returns Unit. When it
 * acts, it shows a loading dialog and then launches a job on the fragment's lifecycle scope with
 * the IO dispatcher, handing that dialog and the fragment to the job. The boolean preference
 * sp_easter_egg, false when absent, picks the job: the image fetch coroutine when set, the Bing
 * ranking loader when not.
 */
package app.ui;

import androidx.appcompat.app.AlertDialog;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

import app.browser.TabRegistry;
import app.browser.ui.LoadingDialogFragment;
import app.download.PrefsKt;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class EasterEggLambda extends kotlin.jvm.internal.Lambda implements Function0 {

    public final BrowserFragment fragment;

    public EasterEggLambda(BrowserFragment browserFragment) {
        super(0);
        this.fragment = browserFragment;
    }

    @Override
    public Object invoke() {

        TabRegistry tabRegistry = TabRegistry.INSTANCE;
        Object obj = TabRegistry.currentController;
        // isAdded is checked first because getString and requireContext below need an attached
        // fragment, and requireContext throws without one.
        if ((obj instanceof HomeGridLayout) && this.fragment.isAdded()) {
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            if (PrefsKt.getPrefs().getBoolean("sp_easter_egg", false)) {
                String message = this.fragment.getString(R.string.toast_easter_eggs) + "\n ~(\uffe3\u25bd\uffe3)~";
                // The message is the localized string plus a fixed suffix on a new line.
                AlertDialog showDialog = new LoadingDialogFragment(message, false, 0, 6).showDialog(this.fragment.requireContext());
                LifecycleCoroutineScope lifecycleScope = LifecycleOwnerKt.getLifecycleScope(this.fragment);
                CoroutineDispatcher dispatcher = Dispatchers.getIO();
                BrowserFragment browserFragment = this.fragment;
                // Launching in the lifecycle scope ties the job to the fragment, so the job is
                // cancelled when that lifecycle is destroyed.
                BuildersKt.launch(lifecycleScope, dispatcher, CoroutineStart.DEFAULT, (scope, continuation) -> ImageFetchCoroutineKt.imageFetchCoroutine(showDialog, browserFragment, continuation));
            } else {
                String string2 = this.fragment.requireContext().getString(R.string.toast_wait_a_minute);
                Intrinsics.checkNotNullExpressionValue(string2, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                AlertDialog showDialog2 = new LoadingDialogFragment(string2, false, 0, 6).showDialog(this.fragment.requireContext());
                LifecycleCoroutineScope lifecycleScope2 = LifecycleOwnerKt.getLifecycleScope(this.fragment);
                CoroutineDispatcher dispatcher2 = Dispatchers.getIO();
                BrowserFragment browserFragment2 = this.fragment;
                BuildersKt.launch(lifecycleScope2, dispatcher2, CoroutineStart.DEFAULT, (scope, continuation) -> BingRankingLoader.INSTANCE.load(browserFragment2, showDialog2, continuation));
            }
        }
        return Unit.INSTANCE;
    }
}
