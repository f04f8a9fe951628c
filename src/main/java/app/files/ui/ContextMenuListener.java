/*
 * Fills a view's context menu by passing the menu to a one-argument callback on a FileActionHost;
 * the clicked view and the menu info are not passed on.
 */
package app.files.ui;

import android.view.ContextMenu;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class ContextMenuListener implements View.OnCreateContextMenuListener {
    public final FileActionHost host;

    public ContextMenuListener(FileActionHost fileActionHost) {
        this.host = fileActionHost;
    }

    @Override // android.view.View.OnCreateContextMenuListener
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        FileActionHost fileActionHost = this.host;
        Intrinsics.checkNotNullParameter(fileActionHost, "this$0");
        // Read each time a menu is created, so a callback set later is used; when it is null this
        // listener adds nothing to the menu.
        Function1 callback = fileActionHost.contextMenuListener;
        if (callback != null) {
            Intrinsics.checkNotNullExpressionValue(contextMenu, "menu");
            callback.invoke(contextMenu);
        }
    }
}
