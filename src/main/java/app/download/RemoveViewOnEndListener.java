/*
 * An animator listener that, when the animation ends, detaches child from container and frees
 * bitmap's pixels.
 */
package app.download;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

/**
 * 动画结束后移除子视图并回收位图
 */
public final class RemoveViewOnEndListener extends AnimatorListenerAdapter {
	public final View container;
	public final View child;
	public final Bitmap bitmap;
	
	public RemoveViewOnEndListener(View container, View child, Bitmap bitmap) {
		this.container = container;
		this.child = child;
		this.bitmap = bitmap;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		((ViewGroup) container).removeView(child);
		// After recycle the bitmap must not be drawn or read again. container must be a ViewGroup,
		// or the cast above throws.
		bitmap.recycle();
	}
}
