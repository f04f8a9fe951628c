/*
 * A RecyclerView with a fast scroller, a fall-down layout animation and a centred hint drawn when
 * its adapter is empty. setAdapter moves one EmptyObserver from the old adapter to the new one.
 * The observer calls updateEmptyState on change, insert and remove, which recomputes emptyVisible
 * from the item count and invalidates, so dispatchDraw repaints. While show is set, dispatchDraw
 * fills the view with a fixed colour over the children instead of drawing the hint.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import org.dalvolor.b2.R;
import app.util.ToastUtils;

public final class BaseRecyclerView extends RecyclerView {
   public static final int INDEX;
   /**
    * One observer instance for the view's lifetime, so the unregister in setAdapter always matches
    * the earlier register.
    */
   public final RecyclerView.AdapterDataObserver adapterObserver;
   public String emptyText;
   public boolean emptyVisible;
   public boolean show;

   public BaseRecyclerView(Context context)
   {
      super(context, null);
      me.zhanghai.android.fastscroll.FastScrollerBuilder fastScrollerHelper = new me.zhanghai.android.fastscroll.FastScrollerBuilder(this);
      fastScrollerHelper.useMd2Style();
      fastScrollerHelper.build();
      LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
      Intrinsics.checkNotNullExpressionValue(controller, "loadLayoutAnimation(cont\u2026yout_animation_fall_down)");
      setLayoutAnimation(controller);
      this.emptyText = getContext().getString(R.string.empty);
      // Starts true, so the hint shows until an adapter with items is set.
      this.emptyVisible = true;
      this.adapterObserver = new EmptyObserver();
   }

   static {
      INDEX = 0;
   }

   // Refreshes the empty-state text whenever the adapter's data changes
   public final class EmptyObserver extends RecyclerView.AdapterDataObserver {
      @Override
      public void onChanged()
      {
         BaseRecyclerView.this.updateEmptyState();
      }

      @Override
      public void onItemRangeInserted(int positionStart, int itemCount)
      {
         BaseRecyclerView.this.updateEmptyState();
      }

      @Override
      public void onItemRangeRemoved(int positionStart, int itemCount)
      {
         BaseRecyclerView.this.updateEmptyState();
      }
   }

   public BaseRecyclerView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      Intrinsics.checkNotNullParameter(context, "context");
      me.zhanghai.android.fastscroll.FastScrollerBuilder fastScrollerb = new me.zhanghai.android.fastscroll.FastScrollerBuilder(this);
      fastScrollerb.useMd2Style();
      fastScrollerb.build();
      LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
      Intrinsics.checkNotNullExpressionValue(controller, "loadLayoutAnimation(cont\u2026yout_animation_fall_down)");
      setLayoutAnimation(controller);
      this.emptyText = getContext().getString(R.string.empty);
      this.emptyVisible = true;
      adapterObserver = new EmptyObserver();
   }

   @Override
   public void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count)
   {
      Intrinsics.checkNotNullParameter(child, "child");
      Intrinsics.checkNotNullParameter(params, "params");
      // With a linear layout manager, each child's index and count are written straight into its
      // AnimationParameters, reusing the object if present, so the animation staggers by position.
      // Other managers use ViewGroup's default.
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
   public void dispatchDraw(Canvas canvas)
   {
      super.dispatchDraw(canvas);
      // Drawn after super.dispatchDraw, so the fill covers the children.
      if (this.show) {
         if (canvas != null) {
            canvas.drawColor(-16711681);
         }
      } else {
         if (canvas != null) {
            canvas.drawColor(0);
         }
         if (this.emptyVisible) {
            Paint textPaint = new Paint();
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "context");
            textPaint.setColor(ToastUtils.getColor(context, R.color.hint));
            textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 0));
            // Unit 1 is dp: 16dp at density 2.0 gives 32px, truncated to int. Typeface style 0 is
            // normal.
            textPaint.setTextSize((int) TypedValue.applyDimension(1, 16, getResources().getDisplayMetrics()));
            textPaint.setAntiAlias(true);
            textPaint.setTextAlign(Paint.Align.CENTER);
            float x = getWidth() / 2.0F;
            // Integer division, so an odd height rounds down: height 101 gives y = 50.
            float y = getHeight() / 2;
            float descent = textPaint.descent();
            // Centres the text vertically around y. With ascent -30 and descent 8, end = y -
            // (-22)/2 = y + 11.
            float end = y - (textPaint.ascent() + descent) / 2;
            String text = this.emptyText;
            if (text != null && canvas != null) {
               canvas.drawText(text, x, end, textPaint);
            }
         }
      }
   }

   public final String getEmptyText()
   {
      return this.emptyText;
   }

   public final boolean getShow()
   {
      return this.show;
   }

   @Override
   public void setAdapter(RecyclerView.Adapter adapter)
   {
      // The observer is taken off the old adapter first, so that adapter no longer triggers
      // refreshes of this view.
      RecyclerView.Adapter adapter2 = getAdapter();
      if (adapter2 != null) {
         adapter2.unregisterAdapterDataObserver(this.adapterObserver);
      }
      super.setAdapter(adapter);
      if (adapter != null) {
         adapter.registerAdapterDataObserver(this.adapterObserver);
      }
      // Refreshes straight away so the hint matches the new adapter without waiting for a data
      // change.
      updateEmptyState();
   }

   public final void setEmptyText(String text)
   {
      this.emptyText = text;
   }

   public final void setShow(boolean show)
   {
      this.show = show;
   }

   public final void updateEmptyState()
   {
      // With no adapter, emptyVisible keeps its last value, so setAdapter(null) leaves the hint as
      // it was.
      if (getAdapter() != null) {
         RecyclerView.Adapter adapter = getAdapter();
         this.emptyVisible = (adapter != null && adapter.getItemCount() == 0);
      }
      invalidate();
   }

   public final void restartLayoutAnimation()
   {
      // Reloads the controller and schedules it, so the next layout replays the fall-down
      // animation for the current children.
      LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
      Intrinsics.checkNotNullExpressionValue(controller, "loadLayoutAnimation(cont\u2026yout_animation_fall_down)");
      setLayoutAnimation(controller);
      scheduleLayoutAnimation();
   }
}
