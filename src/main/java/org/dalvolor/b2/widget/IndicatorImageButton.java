/*
 * Draws a short text label, such as a count, centred over the button's normal image.
 * setIndicatorText turns a number into that label and requests a redraw, and onDraw paints it with
 * the shared paint after the image. animateIfVisible plays a small animation only while the button
 * is visible.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageButton;

import org.dalvolor.b2.R;

public final class IndicatorImageButton extends AppCompatImageButton {
  public Paint paint;
  public String text;

  public IndicatorImageButton(Context paramContext, AttributeSet paramAttributeSet) {
    super (paramContext, paramAttributeSet, 0);
    this.paint = new Paint();
    this.text = "1";
    this.paint.setFlags(1);
    this.paint.setAntiAlias(true);
    this.paint.setTextAlign(Paint.Align.CENTER);
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text size is 10 dp in pixels, for example 20
    // px at a display density of 2.0.
    int i = (int)TypedValue.applyDimension(1, 10.0F, getResources().getDisplayMetrics());
    this.paint.setTextSize(i);
  }

  public final void animateIfVisible() {
    if (getVisibility() == 0) {
      startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.anim_small));
    }
  }

  public final Paint getPaint() {
    return this.paint;
  }

  public final String getText$app_release() {
    return this.text;
  }

  @Override
  public void onDraw(Canvas paramCanvas) {
    super.onDraw(paramCanvas);
    if (this.text.length() > 0) {
      Paint.FontMetrics localFontMetrics = this.paint.getFontMetrics();
      float f = localFontMetrics.bottom - localFontMetrics.top;
      // Baseline that centres the text vertically
      float d = (getHeight() - f) / 2;
      // Baseline = height − gap − descent: for height 100, top −10 and bottom 3, the text spans
      // 13, the gap is 43.5 and the baseline lands at 53.5.
      f = getHeight() - d - localFontMetrics.bottom;
      paramCanvas.drawText(this.text, (float)(getWidth() / 2), f, this.paint);
    }
  }

  public final void setIndicatorText(int paramInt) {
    String str;
    // Values above 99 show ∞, so 100 gives ∞ while 42 gives "42"; zero and negative values are
    // shown as their digits.
    if (paramInt > 99) {
      str = "∞";
    } else {
      str = String.valueOf(paramInt);
    } 
    this.text = str;
    invalidate();
  }

  public final void setPaint$app_release(Paint paramPaint) {
    this.paint = paramPaint;
  }

  public final void setText$app_release(String paramString) {
    this.text = paramString;
  }
}
