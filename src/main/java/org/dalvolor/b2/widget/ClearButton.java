/*
 * A centred horizontal clickable row with a clear-all icon and a "close all" label. The label
 * starts GONE; setVisible switches it between VISIBLE and GONE, and getTextView and getLabel both
 * return that same TextView.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.dalvolor.b2.R;

public class ClearButton extends LinearLayout {
   public ImageView tabAddImageView;
   public TextView tabTextView;

   public ClearButton(Context context, AttributeSet attrs) {
      super(context,attrs);
      tabAddImageView = new ImageView(context);
      tabTextView = new TextView(context);

      tabAddImageView.setBackground(null);
      tabAddImageView.setImageResource(R.drawable.ic_tabs_clear_all);
      tabTextView.setText(context.getString(R.string.action_close_all));
      tabTextView.setGravity(Gravity.CENTER);
      tabTextView.setTextColor(getResources().getColor(R.color.text));
      // The size is in sp, the default unit of setTextSize(float).
      tabTextView.setTextSize(14);
      tabTextView.setVisibility(GONE);
      // 16 is in raw pixels, not dp. This left padding separates the label from the icon once it
      // is shown.
      tabTextView.setPadding(16,0,0,0);
      setOrientation(LinearLayout.HORIZONTAL);
      setGravity(Gravity.CENTER);

      addView(tabAddImageView);
      addView(tabTextView);

      setClickable(true);
   }
   public ImageView getImageView(){
      return tabAddImageView;
   }
   public TextView getTextView(){
      return tabTextView;
   }
   /** The label (Kotlin callers read it as `label`). */
   public TextView getLabel(){
      return tabTextView;
   }
   public void setVisible(boolean isVisible){
      tabTextView.setVisibility(isVisible ? VISIBLE : GONE);
   }
}
