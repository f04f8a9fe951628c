/*
 * Stacks two toolbars in one frame, a normal toolbar and a mode bar for a contextual action mode,
 * and shows only one at a time. startActionMode stores a callback, swaps to the mode bar and lets
 * the callback fill and then prepare the mode menu. finishActionMode clears the callback, empties
 * the mode menu, swaps back and tells the callback. A non-null callback is what marks the mode as
 * active. The title, subtitle, navigation and menu setters all act on the normal toolbar, and a
 * layout transition animates each swap.
 */
package org.dalvolor.b2.widget;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

import kotlin.Unit;

import app.ui2.CallbackDispatcher;

import org.dalvolor.b2.R;

import app.settings.ActionClickListener;

public final class ToolbarActionMode extends FrameLayout {
  /**
   * Zero means no menu: setMenuResource(0) clears the toolbar menu without inflating one.
   */
  public static final int NO_MENU_RES = 0;
  
  /**
   * Set only between startActionMode and finishActionMode; isActionModeActive tests it for null.
   */
  public ActionModeCallback callback;
  
  public int menuResId;
  
  public Toolbar modeBar;
  
  public Toolbar toolbar;
  
  public ToolbarActionMode(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet, 0);
    this.toolbar = new Toolbar(paramContext, null);
    this.modeBar = new Toolbar(paramContext, null);
    // Appearing children slide in from 100 px to the right and fade in; translationY is held at 0.
    PropertyValuesHolder propertyValuesHolder1 = PropertyValuesHolder.ofFloat("translationX", new float[] { 100.0F, 0.0F });
    PropertyValuesHolder propertyValuesHolder3 = PropertyValuesHolder.ofFloat("translationY", new float[] { 0.0F, 0.0F });
    PropertyValuesHolder propertyValuesHolder5 = PropertyValuesHolder.ofFloat("alpha", new float[] { 0.0F, 1.0F });
    ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] { propertyValuesHolder3, propertyValuesHolder5, propertyValuesHolder1 });
    // Disappearing children slide up by 100 px and fade out.
    PropertyValuesHolder propertyValuesHolder4 = PropertyValuesHolder.ofFloat("translationY", new float[] { 0.0F, -100.0F });
    propertyValuesHolder3 = PropertyValuesHolder.ofFloat("translationX", new float[] { 0.0F, 0.0F });
    propertyValuesHolder1 = PropertyValuesHolder.ofFloat("alpha", new float[] { 1.0F, 0.0F });
    ObjectAnimator objectAnimator3 = ObjectAnimator.ofPropertyValuesHolder(this, new PropertyValuesHolder[] { propertyValuesHolder4, propertyValuesHolder1, propertyValuesHolder3 });
    LayoutTransition layoutTransition = new LayoutTransition();
    // Transition types 0 to 3 are CHANGE_APPEARING, CHANGE_DISAPPEARING, APPEARING and
    // DISAPPEARING, so appearing takes 200 ms and disappearing takes 100 ms.
    layoutTransition.setDuration(0, 100L);
    layoutTransition.setDuration(1, 200L);
    layoutTransition.setDuration(2, 200L);
    layoutTransition.setDuration(3, 100L);
    layoutTransition.setAnimator(2, objectAnimator2);
    layoutTransition.setAnimator(3, objectAnimator3);
    layoutTransition.setStartDelay(0, 0L);
    layoutTransition.setStartDelay(2, 0L);
    layoutTransition.setStartDelay(3, 0L);
    // Shifts of the other children after one disappears start 50 ms late.
    layoutTransition.setStartDelay(1, 50L);
    setLayoutTransition(layoutTransition);
    // attachViewToParent adds the children without requesting a layout. Both fill the frame (-1 is
    // MATCH_PARENT), and the mode bar, at index 1, sits on top.
    attachViewToParent(this.toolbar, 0, new FrameLayout.LayoutParams(-1, -1));
    attachViewToParent(this.modeBar, 1, new FrameLayout.LayoutParams(-1, -1));
    this.modeBar.setNavigationIcon(R.drawable.ic_menu_cancel);
    this.modeBar.setNavigationOnClickListener(new ActionClickListener(this));
    this.modeBar.setOnMenuItemClickListener(new CallbackDispatcher(this));
    // During construction there is no parent yet, so this call only sets the starting visibility:
    // mode bar gone, toolbar visible.
    showToolbar();
  }
  
  public final void showToolbar() {
    boolean bool;
    ViewParent viewParent2 = getParent();
    ViewParent viewParent1 = null;
    // A null parent passes this test, but the cast check below still fails for it, so only an
    // AppBarLayout parent is expanded.
    if (viewParent2 == null) {
      bool = true;
    } else {
      bool = viewParent2 instanceof com.google.android.material.appbar.AppBarLayout;
    } 
    if (bool) {
      viewParent2 = getParent();
      if (viewParent2 instanceof com.google.android.material.appbar.AppBarLayout)
        viewParent1 = viewParent2; 
      viewParent2 = viewParent1;
      if (viewParent1 != null)
        ((com.google.android.material.appbar.AppBarLayout)viewParent2).setExpanded(true); 
    } 
    // 8 is View.GONE and 0 is View.VISIBLE.
    this.modeBar.setVisibility(8);
    this.toolbar.setVisibility(0);
  }
  
  public final void finishActionMode() {
    ActionModeCallback actionModeCallback = this.callback;
    if (actionModeCallback == null)
      return; 
    // Clearing the callback first means isActionModeActive is false inside onDestroyActionMode,
    // and a second finish call returns early.
    this.callback = null;
    // Closing and then clearing the mode menu leaves it empty for the next onCreateActionMode.
    getModeMenu().close();
    getModeMenu().clear();
    showToolbar();
    actionModeCallback.onDestroyActionMode(this);
  }
  
  public final Toolbar getInvoke() {
    return this.toolbar;
  }
  
  public final Menu getMenu() {
    Menu menu = this.toolbar.getMenu();
    return menu;
  }
  
  public final Toolbar getMode() {
    return this.modeBar;
  }
  
  public final Menu getModeMenu() {
    Menu menu = this.modeBar.getMenu();
    return menu;
  }
  
  public final Drawable getNavigationIcon() {
    return this.toolbar.getNavigationIcon();
  }
  
  public final CharSequence getSubtitle() {
    return this.toolbar.getSubtitle();
  }
  
  public final CharSequence getTitle() {
    return this.toolbar.getTitle();
  }
  
  public final void invalidateActionMode() {
    // Outside an action mode this does nothing; the callback receives the mode bar's menu.
    if (isActionModeActive()) {
      ActionModeCallback actionModeCallback = this.callback;
      if (actionModeCallback != null)
        actionModeCallback.onPrepareActionMode(this, getModeMenu()); 
    } 
  }
  
  public final boolean isActionModeActive() {
    boolean bool;
    if (this.callback != null) {
      bool = true;
    } else {
      bool = false;
    } 
    return bool;
  }
  
  public final void setMenuResource(int paramInt) {
    // The same id returns early, so calling this twice with one id inflates the menu once.
    if (this.menuResId == paramInt)
      return; 
    this.menuResId = paramInt;
    this.toolbar.getMenu().clear();
    if (paramInt != 0)
      this.toolbar.inflateMenu(paramInt); 
  }
  
  public final void setNavigationIcon(int paramInt) {
    this.toolbar.setNavigationIcon(paramInt);
  }
  
  public final void setNavigationIcon(Drawable paramDrawable) {
    this.toolbar.setNavigationIcon(paramDrawable);
  }
  
  public final void setNavigationOnClickListener(kotlin.jvm.functions.Function0<Unit> paramFunction0) {
    this.toolbar.setNavigationOnClickListener(new ActionClickListener(paramFunction0));
  }
  
  public final void setOnMenuItemClickListener(kotlin.jvm.functions.Function1<? super MenuItem, Boolean> paramFunction1) {
    this.toolbar.setOnMenuItemClickListener(new CallbackDispatcher(paramFunction1));
  }
  
  public final void setSubtitle(int paramInt) {
    this.toolbar.setSubtitle(paramInt);
  }
  
  public final void setSubtitle(CharSequence paramCharSequence) {
    this.toolbar.setSubtitle(paramCharSequence);
  }
  
  public final void setTitle(int paramInt) {
    this.toolbar.setTitle(paramInt);
  }
  
  public final void setTitle(CharSequence paramCharSequence) {
    this.toolbar.setTitle(paramCharSequence);
  }
  
  /**
   * The callback is stored before onCreateActionMode fills the mode menu, and invalidateActionMode
   * then runs onPrepareActionMode on the filled menu.
   */
  public final void startActionMode(ActionModeCallback paramActionModeCallback) {
    // A callback already stored is replaced here without its onDestroyActionMode being called.
    this.callback = paramActionModeCallback;
    ViewParent viewParent2 = getParent();
    ViewParent viewParent1 = null;
    boolean bool2 = false;
    boolean bool1 = false;
    // Unlike in showToolbar, a null parent leaves bool1 false; either way, only an AppBarLayout
    // parent is expanded.
    if (viewParent2 == null) {
      bool2 = true;
    } else {
      if (viewParent2 instanceof com.google.android.material.appbar.AppBarLayout)
        bool2 = true; 
      bool1 = bool2;
    } 
    if (bool1) {
      viewParent2 = getParent();
      if (viewParent2 instanceof com.google.android.material.appbar.AppBarLayout)
        viewParent1 = viewParent2; 
      viewParent2 = viewParent1;
      if (viewParent1 != null)
        ((com.google.android.material.appbar.AppBarLayout)viewParent2).setExpanded(true); 
    } 
    this.toolbar.setVisibility(8);
    this.modeBar.setVisibility(0);
    paramActionModeCallback.onCreateActionMode(this, getModeMenu());
    invalidateActionMode();
  }
  
  /** Same as isActionModeActive(), under the name some callers use. */
  public final boolean isActionMode() {
    return isActionModeActive();
  }

  /** Same as setMenuResource(int), under the name some callers use. */
  public final void inflateMenu(int menuRes) {
    setMenuResource(menuRes);
  }

  /**
   * Each start runs onCreateActionMode once, then onPrepareActionMode. invalidateActionMode reruns
   * onPrepareActionMode while the mode is active, and each finish with a stored callback runs
   * onDestroyActionMode once.
   */
  public static interface ActionModeCallback {
    void onCreateActionMode(ToolbarActionMode param1ToolbarActionMode, Menu param1Menu);
    
    void onDestroyActionMode(ToolbarActionMode param1ToolbarActionMode);
    
    boolean onMenuItemClicked(ToolbarActionMode param1ToolbarActionMode, MenuItem param1MenuItem);
    
    void onPrepareActionMode(ToolbarActionMode param1ToolbarActionMode, Menu param1Menu);
  }
}
