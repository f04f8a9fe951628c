package app.ui;

import app.util.ToastUtils;

/**
 * Takes no arguments. When invoked, it shows a fixed toast through the fragment's context.
 */
public final class SavedToAlbumAction extends p6.g_2 implements o6.a_2 {
    public final FileListUpdate fragment;

    public SavedToAlbumAction(FileListUpdate fileListUpdate) {
        super(0);
        this.fragment = fileListUpdate;
    }

    @Override
    public Object invoke() {
        ToastUtils.showToastText(this.fragment.O0(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
        return d6.l_2.a;
    }
}
