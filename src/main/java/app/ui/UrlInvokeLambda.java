/*
 * Adapts BrowserFragment.handleUrl to a Kotlin one-argument function: the argument is cast to
 * String, passed on with the fragment, and Unit is returned.
 */
package app.ui;

public final class UrlInvokeLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final BrowserFragment fragment;

    @Override
    public Object invoke(Object o) {
        String str = (String) o;
        BrowserFragment.handleUrl(this.fragment, str);
        return kotlin.Unit.INSTANCE;
    }

    public UrlInvokeLambda(BrowserFragment browserFragment) {
        super(1);
        this.fragment = browserFragment;
    }
}
