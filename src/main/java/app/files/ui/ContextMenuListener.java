package app.files.ui;

import android.view.ContextMenu;
import android.view.View;

public final class ContextMenuListener implements View.OnCreateContextMenuListener {
    public final FileActionHost host;

    public ContextMenuListener(FileActionHost fileActionHost) {
        this.host = fileActionHost;
    }

    @Override // android.view.View.OnCreateContextMenuListener
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        FileActionHost fileActionHost = this.host;
        z.d_2.k(fileActionHost, "this$0");
        // With no callback set, this listener adds nothing to the menu.
        o6.l_2 callback = fileActionHost.contextMenuCallback;
        if (callback != null) {
            z.d_2.j(contextMenu, "menu");
            callback.invoke(contextMenu);
        }
    }
}
