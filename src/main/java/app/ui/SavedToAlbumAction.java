/*
 * A no-argument callback that shows a fixed toast text using the PhotoGridFragment's context and
 * returns Unit.
 */
package app.ui;

import app.util.ToastUtils;

public final class SavedToAlbumAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final PhotoGridFragment fragment;

    public SavedToAlbumAction(PhotoGridFragment fileListUpdate) {
        super(0);
        this.fragment = fileListUpdate;
    }

    @Override
    public Object invoke() {
        // requireContext throws if the fragment is no longer attached when the callback runs.
        ToastUtils.showToastText(this.fragment.requireContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c");
        return kotlin.Unit.INSTANCE;
    }
}
