/*
 * A SearchView allowed any width, with the padding removed from its edit frame and query text. Its
 * close button gets 12dp of horizontal padding and the theme's action-bar item background.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;

import androidx.appcompat.widget.SearchView;

import kotlin.jvm.internal.Intrinsics;
import app.download.BitmapUtils;
import org.dalvolor.b2.R;

public class FixSearchView extends SearchView {
   public FixSearchView(Context context) {
      super(context);
      Intrinsics.checkNotNullParameter(context, "context");
      setMaxWidth(Integer.MAX_VALUE);
      View searchEditFrame = findViewById(R.id.search_edit_frame);
      if (searchEditFrame != null) {
         searchEditFrame.setPaddingRelative(0, 0, 0, 0);
      }
      View searchSrcText = findViewById(R.id.search_src_text);
      if (searchSrcText != null) {
         searchSrcText.setPaddingRelative(0, 0, 0, 0);
      }
      View searchCloseBtn = findViewById(R.id.search_close_btn);
      searchCloseBtn.setPaddingRelative(BitmapUtils.dpToPx(12.0f), 0, BitmapUtils.dpToPx(12.0f), 0);
      // The background is resolved from the current theme's attribute, and the TypedArray is
      // recycled right after use, as the API requires.
      TypedArray obtainStyledAttributes = searchCloseBtn.getContext().obtainStyledAttributes(new int[]{R.attr.actionBarItemBackground});
      Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "searchCloseBtn.context.o\u2026actionBarItemBackground))");
      searchCloseBtn.setBackground(obtainStyledAttributes.getDrawable(0));
      obtainStyledAttributes.recycle();
   }
}
