/*
 * Draws a scroll thumb in the overlay of a CustomWebView and keeps it at the right edge, level
 * with the page's scroll position. setState moves between hidden (0), shown then auto-hidden (1)
 * and kept shown (2). It animates the thumb in or out and swaps it with the web view's own
 * vertical scrollbar. layoutThumb places the thumb but only acts while dragging is true, which
 * states 1 and 2 set and state 0 clears. The hide timer is a single runnable posted on the web
 * view, and scheduleHide removes the earlier post before posting again.
 */
package app.browser.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.PathInterpolator;
import android.webkit.WebView;
import android.widget.ImageView;

import org.dalvolor.b2.R;

public class FastScroller {
	public static final long tapTimeout = ViewConfiguration.getTapTimeout();
	
	public final CustomWebView webView;
	
	public int touchSlop;
	
	public final ImageView thumb;
	
	/**
	 * When false, layoutThumb leaves the thumb where it is.
	 */
	public boolean enabled = true;
	
	public final int touchTargetWidth;
	public final int touchTargetHeight;
	
	/**
	 * layoutThumb returns early while this is false.
	 */
	public boolean dragging = false;
	public float thumbOffset;
	public long lastEventTime = -1L;
	/**
	 * Reused on every layoutThumb call: the web view's area inside its padding.
	 */
	public final Rect trackRect = new Rect();
	public final Rect thumbRect = new Rect();
	/**
	 * Guards layoutThumb against re-entry while it is laying out the thumb.
	 */
	public boolean updating;
	public VelocityTracker velocityTracker;
	
	/**
	 * Posted by scheduleHide; fades the thumb out through setState(0).
	 */
	public final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			setState(0);
		}
	};
	
	/**
	 * Starts at 0, so setState(0) from the constructor's scheduled hide returns at once.
	 */
	public int state;
	
	public AnimatorSet animatorSet;
	
	@SuppressLint("ClickableViewAccessibility")
	public FastScroller(CustomWebView webView) {
		Context ctx = webView.getContext();
		
		this.webView = webView;
		
		touchSlop = ViewConfiguration.get(ctx).getScaledTouchSlop();
		
		thumb = new ImageView(ctx);
		thumb.setImageResource(R.drawable.scrollbar_drag);
		thumb.setEnabled(true);
		thumb.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View thumb, MotionEvent event) {
					return true;
				}
			});
		thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View thumb) {
				
				}
			});
		// As an overlay child the thumb is drawn over the page but takes no part in layout, so
		// layoutThumb must measure and place it by hand.
		webView.getOverlay().add(thumb);
		touchTargetWidth = ctx.getResources().getDimensionPixelOffset(R.dimen.fast_scroller_minimum_width_touch_target);
		touchTargetHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.fast_scroller_minimum_height_touch_target);
		scheduleHide();
	}
	
	// 一秒后自动隐藏滑块
	public final void scheduleHide() {
		webView.removeCallbacks(hideRunnable);
		webView.postDelayed(hideRunnable, 1000);
	}
	
	// 0：隐藏，1：显示并稍后隐藏，2：保持显示
	public final void setState(int state) {
		// Cancelled before the same-state check, so a call with the current state still stops a
		// pending auto-hide.
		webView.removeCallbacks(hideRunnable);
		if (state == this.state) {
			return;
		}
		
		switch (state) {
			case 2:
				dragging = true;
				if (animatorSet != null) {
					animatorSet.cancel();
				}
				break;
			case 1:
				dragging = true;
				// The native scrollbar is off while the thumb is shown and back on in state 0, so
				// only one of them is visible.
				webView.setVerticalScrollBarEnabled(false);
				if (animatorSet != null) {
					animatorSet.cancel();
				}
				ObjectAnimator fadeIn = ObjectAnimator.ofFloat(thumb, View.ALPHA, 1f);
				float originTx = thumb.getTranslationX();
				// Slides in from one thumb width right of its current x while fading to full
				// opacity.
				ObjectAnimator moveToLeft = ObjectAnimator.ofFloat(thumb, View.TRANSLATION_X, originTx + thumb.getWidth(), originTx);
				animatorSet = new AnimatorSet();
				animatorSet.setDuration(6L);
				animatorSet.playTogether(fadeIn, moveToLeft);
				animatorSet.start();
				break;
			case 0:
				dragging = false;
				webView.setVerticalScrollBarEnabled(true);
				if (animatorSet != null) {
					animatorSet.cancel();
				}
				ObjectAnimator fadeOut = ObjectAnimator.ofFloat(thumb, View.ALPHA, 0f);
				originTx = thumb.getTranslationX();
				// Mirror of state 1: slides right by the thumb width and fades out over 224 ms.
				ObjectAnimator moveToRight = ObjectAnimator.ofFloat(thumb, View.TRANSLATION_X, originTx, originTx + thumb.getWidth());
				animatorSet = new AnimatorSet();
				animatorSet.setDuration(224L);
				animatorSet.setInterpolator(new PathInterpolator(0.44f, 0f, 0.34f, 1f));
				animatorSet.playTogether(fadeOut, moveToRight);
				animatorSet.start();
				break;
		}
		this.state = state;
	}
	
	public final void layoutThumb() {
		if (!dragging) return;
		if (updating) return;
		if (!enabled) return;
		
		updating = true;
		
		WebView view = webView;
		Rect bounds = trackRect;
		Rect thumbBounds = thumbRect;
		View thumbImage = thumb;
		// Track is the web view's size minus its padding.
		bounds.left = 0;
		bounds.top = 0;
		bounds.right = view.getWidth();
		bounds.bottom = view.getHeight();
		
		bounds.left += view.getPaddingLeft();
		bounds.top += view.getPaddingTop();
		bounds.right -= view.getPaddingRight();
		bounds.bottom -= view.getPaddingBottom();
		
		// 计算Thumb的范围
		thumbImage.measure(
			View.MeasureSpec.makeMeasureSpec(bounds.width(), View.MeasureSpec.AT_MOST),
			View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		
		// Width is capped at the track width by both the AT_MOST spec and this min; the height is
		// whatever the image measures.
		int w = Math.min(bounds.width(), thumbImage.getMeasuredWidth());
		
		int left, top, right, bottom;
		right = bounds.right;
		left = right - w;
		top = 0;
		bottom = thumbImage.getMeasuredHeight();
		// Sits flush with the track's right edge at top 0; vertical movement comes from
		// translationY below.
		thumbBounds.set(left, top, right, bottom);
		thumb.layout(thumbBounds.left, thumbBounds.top, thumbBounds.right, thumbBounds.bottom);
		
		Rect viewBounds = new Rect();
		webView.getDrawingRect(viewBounds);
		
		float offset = webView.getScrollY();
		float range = webView.getVerticalScrollRange();
		float extent = webView.getHeight() - webView.getPaddingTop() - webView.getPaddingBottom();
		
		// 防止（比如橡皮回弹之类的）溢出
		// A page no taller than the view has nothing to scroll: the thumb stays at the top.
		offset = range > webView.getHeight() ? offset * 1f / (range - webView.getHeight()) : 0f;
		
		// offset is now the scroll fraction. For example, scrollY 1000 with range 3000 and height
		// 1000 gives 1000 / 2000 = 0.5. Overscroll past the end can push it above 1, hence the
		// clamp.
		if (offset > 1) {
			offset = 1;
		}
		
		// Adds scrollY so the thumb follows the visible window. It then moves down by the fraction
		// of the extent, less the same fraction of the thumb height, so at fraction 1 the thumb's
		// bottom meets the extent's bottom. Example: scrollY 1000, extent 1000, fraction 0.5 and a
		// 100 px thumb give 1000 + 500 - 50 = 1450.
		float finalOffset = webView.getScrollY() + extent * offset - thumb.getHeight() * offset;
		// 防止（比如橡皮回弹之类的）上移到屏幕顶端时，thumb向上多移出来
		if (finalOffset < 0) {
			finalOffset = 0;
		}
		
		thumb.setTranslationY(finalOffset);
		
		float finalX = webView.getHorizontalScrollOffset();
		// Keeps the thumb at the right of the visible area when the page is scrolled sideways.
		thumb.setTranslationX(finalX);
		
		updating = false;
		// In state 1, each layout restarts the one-second hide timer, so the thumb stays up while
		// scrolling goes on.
		if (state == 1) {
			scheduleHide();
		}
	}
}
