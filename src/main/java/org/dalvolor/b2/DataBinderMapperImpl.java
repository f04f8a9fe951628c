package org.dalvolor.b2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import databinding.ItemRecyclerShareBindingImpl;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Maps a layout resource id to a local index. get returns 0 for ids not listed, which b treats
   * as "not handled".
   */
  public static final SparseIntArray LAYOUT_IDS = new SparseIntArray(1);

  static {
    LAYOUT_IDS.put(org.dalvolor.b2.R.layout.item_recycler_share, 1);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // No library of the class path brings data-binding layouts of its own, so there is no other mapper.
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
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

  /** Every data-binding layout here has a single root view, so a root array is never bound. */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    return null;
  }

  /** The layout id for a root tag such as "layout/item_recycler_share_0", or 0. */
  @Override
  public int getLayoutId(String tag) {
    if ("layout/item_recycler_share_0".equals(tag)) {
      return org.dalvolor.b2.R.layout.item_recycler_share;
    }
    return 0;
  }

  /** Data-binding variable ids: 0 is "_all", 1 is "item". */
  @Override
  public String convertBrIdToString(int id) {
    switch (id) {
      case 0:
        return "_all";
      case 1:
        return "item";
      default:
        return null;
    }
  }
}
