/*
 * Predicate that keeps files whose extension is exactly mht, html, htm or pdf. The match is
 * case-sensitive, so page.HTML is rejected, and a name without a dot has an empty extension and
 * fails.
 */
package app.ui;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.jvm.internal.Lambda;

/* Accepts saved web pages and PDF files */
public final class IsWebFileFilter extends Lambda implements Function1 {
    public static final IsWebFileFilter INSTANCE = new IsWebFileFilter();

    @Override
    public Object invoke(Object value) {
        File file = (File) value;
        return CollectionsKt.arrayListOf(new String[]{"mht", "html", "htm", "pdf"}).contains(FilesKt.getExtension(file));
    }

    public IsWebFileFilter() {
        super(1);
    }
}
