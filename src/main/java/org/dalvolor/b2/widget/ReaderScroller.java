/*
 * Nested scroll view kept in step with an attached SeekBar, where progress 0 to 100 maps onto the
 * scrollable range: the first child's height minus this view's height. Moving the seek bar scrolls
 * the view, and scrolling updates the seek bar. The view height is captured in onSizeChanged;
 * while it is still zero, both directions show a toast instead.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.Toast;

import me.zhanghai.android.fastscroll.FastScrollNestedScrollView;

public final class ReaderScroller extends FastScrollNestedScrollView implements SeekBar.OnSeekBarChangeListener {
  public int measuredHeight;
  
  public SeekBar seekView;
  
  public ReaderScroller(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }
  
  public final SeekBar getMSeekView() {
    return this.seekView;
  }
  
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
    if (this.measuredHeight == 0) {
      Toast.makeText(getContext(), "heightMeansu = 0", Toast.LENGTH_SHORT).show();
    } else {
      // For a child 3000 px tall in a 1000 px view, progress 25 scrolls to y = 2000 × 25 / 100 =
      // 500.
      scrollTo(0, (int)(((getChildAt(0).getHeight() - this.measuredHeight) * paramInt / 100.0F)));
    } 
  }
  
  public void onScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.onScrollChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    if (this.measuredHeight == 0) {
      Toast.makeText(getContext(), "heightMeansu = 0", Toast.LENGTH_SHORT).show();
    } else {
      paramInt4 = getChildAt(0).getHeight();
      if (paramInt4 == 0) {
        Toast.makeText(getContext(), "firstChildViewHeight = 0", Toast.LENGTH_SHORT).show();
      } else {
        // Inverse of the seek mapping: y 500 over a 2000 px range gives progress 25.
        paramInt4 = (int)((paramInt2 * 100.0F / (paramInt4 - this.measuredHeight)));
        // Detach the listener so updating the progress does not scroll back
        SeekBar seekBar = this.seekView;
        if (seekBar != null)
          seekBar.setOnSeekBarChangeListener(null); 
        seekBar = this.seekView;
        if (seekBar != null)
          seekBar.setProgress(paramInt4); 
        seekBar = this.seekView;
        // Re-attaching makes this view the seek bar's listener even if it was not before.
        if (seekBar != null)
          seekBar.setOnSeekBarChangeListener(this); 
      } 
    } 
  }
  
  public void onSizeChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
    super.onSizeChanged(paramInt1, paramInt2, paramInt3, paramInt4);
    this.measuredHeight = getMeasuredHeight();
  }
  
  public final void setMSeekView(SeekBar paramSeekBar) {
    this.seekView = paramSeekBar;
  }
  
  public void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
