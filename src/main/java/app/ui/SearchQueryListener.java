/*
 * Adapts a one-argument Kotlin function to run a search. Each call passes a non-null query string,
 * together with the fragment captured at construction, to BrowserFragment.search and returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SearchQueryListener extends Lambda implements Function1 {
    public final BrowserFragment fragment;

    public SearchQueryListener(BrowserFragment browserFragment) {
        // Arity 1 matches the single query argument that invoke takes.
        super(1);
        this.fragment = browserFragment;
    }

    @Override // kotlin.jvm.functions.Function1
    public Object invoke(Object obj) {
        // A non-String argument throws ClassCastException here, and a null one fails the check
        // below.
        String str = (String) obj;
        Intrinsics.checkNotNullParameter(str, "it");
        BrowserFragment.search(this.fragment, str);
        return Unit.INSTANCE;
    }
}
