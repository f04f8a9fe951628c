package org.dalvolor.b2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import databinding.ItemRecyclerShareBindingImpl;

import java.util.ArrayList;
import java.util.List;

import u0.b_2;
import u0.c_2;

public class DataBinderMapperImpl extends b_2 {
  /**
   * Maps a layout resource id to a local index. get returns 0 for ids not listed, which b treats
   * as "not handled".
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(org.dalvolor.b2.R.layout.item_recycler_share, 1);
  }

  @Override
  public List<b_2> a() {
    ArrayList<b_2> result = new ArrayList<b_2>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding b(c_2 component, View view, int layoutId) {
    int localizedLayoutId = LAYOUT_IDS.get(layoutId);
    // Unknown layouts return null so another mapper can claim them.
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          // The tag must match exactly, otherwise an exception names the tag received. A null tag
          // fails earlier.
          if("layout/item_recycler_share_0".equals(tag)) {
            return new ItemRecyclerShareBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_recycler_share is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }
}
