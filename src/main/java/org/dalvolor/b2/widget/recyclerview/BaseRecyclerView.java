/*
 * RecyclerView that fades its children in with a staggered layout animation, attaches a fast
 * scroller, and paints a centered hint over itself when the adapter signals nothing to show.
 * setAdapter moves one shared observer from the old adapter to the new one. Each callback the
 * observer overrides calls updateEmptyState, which recomputes emptyTextVisible and invalidates.
 * dispatchDraw then reads that flag together with show. Both constructors run the same setup, and
 * restartLayoutAnimation rebuilds the same fade for later replays; the getAnimationSet helpers
 * build alternative entry animations.
 */
package org.dalvolor.b2.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.zhanghai.android.fastscroll.FastScrollerBuilder;

import org.dalvolor.b2.R;

import qb.ColorUtils;

/**
 * Extension {@link RecyclerView}.
 */
public final class BaseRecyclerView extends RecyclerView {
    /**
     * When true, dispatchDraw covers the whole list with cyan instead of drawing the empty hint.
     */
    public boolean show;
    public String emptyText;
    /**
     * Starts true, so the hint is drawn until an adapter is set and its f() returns something
     * other than 0.
     */
    public boolean emptyTextVisible;
    /**
     * One observer instance reused across adapters; setAdapter moves it so only the current
     * adapter reaches updateEmptyState.
     */
    public final RecyclerView.AdapterDataObserver observer;

    public BaseRecyclerView(Context context) {
        super(context, null);

        // configure fast scroll
        FastScrollerBuilder scroller = new FastScrollerBuilder(this);
        scroller.b();
        scroller.a();

        // Each child's fade starts 0.1 of the 400 ms animation, that is 40 ms, after the previous
        // one; for example, the child at index 3 starts at 120 ms.
        LayoutAnimationController controller = new LayoutAnimationController(getAnimationSetAlpha());
        controller.setDelay(0.1F);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);

        // initialize field.
        emptyText = this.getContext().getString(R.string.empty);
        emptyTextVisible = true;
        // All three overridden callbacks recheck the empty state and redraw; other observer
        // callbacks are not overridden here.
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void a() {
                updateEmptyState();
            }

            @Override
            public void d(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void f(int positionStart, int itemCount) {
                updateEmptyState();
            }
        };
    }

    /**
     * Repeats the setup of the one-argument constructor; this is the constructor used when the
     * view is inflated from XML.
     */
    public BaseRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        FastScrollerBuilder scroller = new FastScrollerBuilder(this);
        scroller.b();
        scroller.a();

        LayoutAnimationController controller = new LayoutAnimationController(getAnimationSetAlpha());
        controller.setDelay(0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);

        emptyText = this.getContext().getString(R.string.empty);
        emptyTextVisible = true;
        observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void a() {
                updateEmptyState();
            }

            @Override
            public void d(int positionStart, int itemCount) {
                updateEmptyState();
            }

            @Override
            public void f(int positionStart, int itemCount) {
                updateEmptyState();
            }
        };
    }

    /**
     * With an adapter and a LinearLayoutManager (or a subclass), it stores each child's index and
     * the child count in its layout params, creating the parameters object on first use. The
     * controller reads these to compute each child's delay. Otherwise the inherited handling runs.
     */
    @Override
    public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        if (getAdapter() != null && getLayoutManager() instanceof LinearLayoutManager) {
            LayoutAnimationController.AnimationParameters animationParameters = params.layoutAnimationParameters;
            if (animationParameters == null) {
                animationParameters = new LayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParameters;
            }
            animationParameters.index = index;
            animationParameters.count = count;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super paints over the children, so the cyan fill or the hint appears on
        // top of any item views.
        super.dispatchDraw(canvas);
        if (show) {
            if (canvas != null) canvas.drawColor(Color.CYAN);
        } else {
            if (canvas != null) canvas.drawColor(Color.TRANSPARENT);
            if (emptyTextVisible) {
                Paint textPaint = new Paint();
                textPaint.setColor(ColorUtils.getColor(this.getContext(), R.color.hint));
                textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                // 16 dp converted to pixels and truncated to an int; for example, at density 2.625
                // that is 42 px.
                textPaint.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
                textPaint.setAntiAlias(true);
                textPaint.setTextAlign(Paint.Align.CENTER);
                float x = getWidth() / 2.0F;
                int centerY = getHeight() / 2;
                // ascent is negative and descent positive, so the sum is usually negative. For
                // example, ascent -15 and descent 4 give -11, and y = centerY + 5.5 lowers the
                // baseline just enough that the glyphs are vertically centered.
                float fontTotalHeight = textPaint.descent() + textPaint.ascent();
                float y = centerY - fontTotalHeight / 2;
                if (emptyText != null && canvas != null) {
                    canvas.drawText(emptyText, x, y, textPaint);
                }
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        // remove old observer from previous adapter
        RecyclerView.Adapter previousAdapter = getAdapter();
        if (previousAdapter != null) {
            previousAdapter.a_5.unregisterObserver(observer);
        }
        // set the new adapter
        super.setAdapter(adapter);
        // set the new observer listening on the new adapter
        if (adapter != null) {
            adapter.a_5.registerObserver(observer);
        }
        // update state
        updateEmptyState();
    }

    /**
     * Fade from 10% to full opacity over 400 ms; used by both constructors and by
     * restartLayoutAnimation.
     */
    private AnimationSet getAnimationSetAlpha() {
        AnimationSet set = new AnimationSet(true);
        AlphaAnimation alphaIn = new AlphaAnimation(0.1f, 1.0f);
        alphaIn.setInterpolator(new DecelerateInterpolator());
        alphaIn.setDuration(400);
        set.addAnimation(alphaIn);
        set.setDuration(400);
        return set;
    }

    /**
     * Rotates from 30 degrees back to upright around the view's center over 400 ms.
     */
    public AnimationSet getAnimationSetRotation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotationIn = new RotateAnimation(30, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotationIn.setDuration(400L);
        rotationIn.setInterpolator(new DecelerateInterpolator());
        set.addAnimation(rotationIn);
        set.setDuration(400);
        return set;
    }

    public AnimationSet getAnimationSetFromTop() {
        AnimationSet set = new AnimationSet(true);
        // Starts 2.5 times the view's own height above its place and slides down into it over 300
        // ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -2.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(300L);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setStartOffset(0L);
        set.addAnimation(translateAnimation);
        set.setDuration(300L);
        return set;
    }

    public AnimationSet getAnimationSetScaleBig() {
        AnimationSet set = new AnimationSet(true);
        // Grows from a tenth of its size to full size around its center over 400 ms.
        ScaleAnimation scaleInBig = new ScaleAnimation(0.1f, 1f, 0.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInBig.setInterpolator(new DecelerateInterpolator());
        scaleInBig.setDuration(400);
        set.addAnimation(scaleInBig);
        set.setDuration(400);
        return set;
    }

    public AnimationSet getAnimationSetScaleNarrow() {
        AnimationSet set = new AnimationSet(true);
        // Shrinks from 2.1 times its size down to full size around its center over 400 ms.
        ScaleAnimation scaleInNarrow = new ScaleAnimation(2.1f, 1f, 2.1f, 1, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInNarrow.setInterpolator(new DecelerateInterpolator());
        scaleInNarrow.setDuration(400);
        set.addAnimation(scaleInNarrow);
        set.setDuration(400);
        return set;
    }

    public AnimationSet getAnimationSetFromBottom() {
        AnimationSet set = new AnimationSet(true);
        // Starts 2.5 times its own height below its place and slides up into it over 400 ms.
        TranslateAnimation translateInFromButton = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 2.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateInFromButton.setDuration(400);
        translateInFromButton.setInterpolator(new DecelerateInterpolator());
        translateInFromButton.setStartOffset(0);
        set.addAnimation(translateInFromButton);
        set.setDuration(400);
        return set;
    }

    public String getEmptyText() {
        return emptyText;
    }

    /**
     * No redraw is requested here, so new text appears on the next draw; null suppresses the hint
     * because dispatchDraw skips null text.
     */
    public void setEmptyText(String emptyText) {
        this.emptyText = emptyText;
    }

    public boolean getShow() {
        return show;
    }

    /**
     * No redraw is requested here, so the cyan fill appears or disappears on the next draw.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    public static final int DEFAULT_INDEX = 0;

    /**
     * The hint is visible exactly when the adapter's f() returns 0. With no adapter the flag keeps
     * its last value, and invalidate runs in every case so dispatchDraw repaints with the current
     * flag.
     */
    public final void updateEmptyState() {
        if (getAdapter() != null) {
            RecyclerView.Adapter adapter = getAdapter();
            emptyTextVisible = adapter != null && adapter.f() == 0;
        }
        invalidate(); // force redraw
    }

    /**
     * Replaces the controller with a fresh fade and schedules it for the next layout pass, so the
     * children fade in again with the same 40 ms stagger.
     */
    public final void restartLayoutAnimation() {
        LayoutAnimationController controller = new LayoutAnimationController(getAnimationSetAlpha());
        controller.setDelay(0.1f);
        controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
        setLayoutAnimation(controller);
        scheduleLayoutAnimation();
    }
}
