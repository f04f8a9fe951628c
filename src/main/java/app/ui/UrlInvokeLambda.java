package app.ui;

public final class UrlInvokeLambda extends p6.g_2 implements o6.l_2 {
    public final BrowserFragment fragment;

    /**
     * The argument must be a String; a different type throws ClassCastException.
     */
    @Override
    public Object invoke(Object o) {
        String str = (String) o;
        BrowserFragment.handleUrl(this.fragment, str);
        return d6.l_2.a;
    }

    public UrlInvokeLambda(BrowserFragment browserFragment) {
        super(1);
        this.fragment = browserFragment;
    }
}
