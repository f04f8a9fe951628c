/*
 * Predicate for Kotlin sequence filtering that keeps only regular files, so a directory walk drops
 * its starting folder and any subfolders.
 */
package app.ui;

import java.io.File;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class IsFileFilter extends Lambda implements Function1 {
    public static final IsFileFilter INSTANCE = new IsFileFilter();

    @Override
    public Object invoke(Object value) {
        File file = (File) value;
        return file.isFile();
    }

    public IsFileFilter() {
        super(1);
    }
}
