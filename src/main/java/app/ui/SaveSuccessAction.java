/*
 * A zero-argument Kotlin function (arity 0 is passed to Lambda) that shows the saved-to-album
 * toast on the grid fragment's context and returns Unit.
 */
package app.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.util.ToastUtils;

public final class SaveSuccessAction extends Lambda implements Function0 {

    private final PhotoGridFragment grid;

    public SaveSuccessAction(PhotoGridFragment fragment) {
        super(0);
        grid = fragment;
    }

    @Override
    public Object invoke() {
        ToastUtils.showText(grid.requireContext(), "已保存到相册");
        return Unit.INSTANCE;
    }
}
