/*
 * Runs one of three fast-scroller jobs on a d_2 instance, chosen by the type fixed at
 * construction. Type 1 lays out the views in fields j, k and l inside container c, mirrored for
 * right-to-left layouts. Type 0 fades and slides j and k out. Any other type calls j() and, when m
 * is set, hands j and k to the f object and then calls f(). All jobs read and change the
 * scroller's view fields directly, so the runnable must run on the thread that owns those views.
 */
package app.ui2;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import java.util.Objects;

public final class FastScrollRunnable implements Runnable {
    
    public final me.zhanghai.android.fastscroll.d_2 scroller;
    /**
     * 0 and 1 select their own jobs, and any other value selects the default branch.
     */
    public final int type;
    
    public FastScrollRunnable(final me.zhanghai.android.fastscroll.d_2 scroller, final int type) {
        this.scroller = scroller;
        this.type = type;
    }
    
    @Override
    public final void run() {
        switch (type) {
            default: {
                scroller.j();
                // m gates the second step: when it is false, only j() runs; otherwise f is cast to
                // a_2 before a(j, k) is called, so f must hold an a_2 at that point.
                if (scroller.m) {
                    ((me.zhanghai.android.fastscroll.a_2)scroller.f).a(scroller.j, scroller.k);
                    scroller.f();
                }
                return;
            }
            case 1: {
                scroller.j();
                // 0 and 4 are View.VISIBLE and View.INVISIBLE, so hidden views keep their layout
                // space; when m is false, l is hidden too and nothing is laid out.
                scroller.j.setVisibility(scroller.m ? 0 : 4);
                scroller.k.setVisibility(scroller.m ? 0 : 4);
                if (!scroller.m) {
                    scroller.l.setVisibility(4);
                    return;
                }
                // All three views copy c's layout direction, where 1 is View.LAYOUT_DIRECTION_RTL;
                // in RTL the views are placed against the left inset, otherwise against the right.
                final int layoutDirection = scroller.c.getLayoutDirection();
                scroller.j.setLayoutDirection(layoutDirection);
                scroller.k.setLayoutDirection(layoutDirection);
                scroller.l.setLayoutDirection(layoutDirection);
                final boolean rtl = layoutDirection == 1;
                final int width = scroller.c.getWidth();
                final int height = scroller.c.getHeight();
                final Rect rect = scroller.a();
                int thumbL;
                if (rtl) {
                    thumbL = rect.left;
                }
                else {
                    // In LTR the left edge sits g in from the right inset: width 1080, rect.right
                    // 16 and g 24 give 1040, so j spans 1040 to 1064 horizontally and rect.top to
                    // height minus rect.bottom vertically.
                    thumbL = width - rect.right - scroller.g;
                }
                scroller.e(scroller.j, thumbL, rect.top, thumbL + scroller.g, height - rect.bottom);
                int trackL;
                if (rtl) {
                    trackL = rect.left;
                }
                else {
                    trackL = width - rect.right - scroller.h_4;
                }
                // k starts n below the top inset, is i tall and h_4 wide, and its left edge
                // follows the same rule as j's with h_4 in place of g.
                final int trackT = rect.top + scroller.n;
                scroller.e(scroller.k, trackL, trackT, trackL + scroller.h_4, trackT + scroller.i);
                final String s = scroller.d.b();
                // TextUtils.isEmpty treats both null and an empty string as no label, which hides
                // l and skips its layout.
                final boolean hasLabel = !TextUtils.isEmpty(s);
                scroller.l.setVisibility(hasLabel ? 0 : 4);
                if (hasLabel) {
                    final FrameLayout.LayoutParams startLayout = (FrameLayout.LayoutParams)scroller.l.getLayoutParams();
                    // Measuring runs only when the text changes, so repeated runs with the same
                    // label reuse the last measured size.
                    if (!Objects.equals(scroller.l.getText(), s)) {
                        scroller.l.setText(s);
                        // 1073741824 is MeasureSpec.EXACTLY; getChildMeasureSpec derives the
                        // label's spec from the container size minus the insets, the h_4 width and
                        // the label's own margins.
                        final int widthAll = View.MeasureSpec.makeMeasureSpec(width, 1073741824);
                        final int widthUsed = rect.left + rect.right + scroller.h_4;
                        final int childWidthSpec = ViewGroup.getChildMeasureSpec(widthAll, widthUsed + startLayout.leftMargin + startLayout.rightMargin, startLayout.width);
                        final int heightAll = View.MeasureSpec.makeMeasureSpec(height, 1073741824);
                        final int heightUsed = rect.top + rect.bottom;
                        scroller.l.measure(childWidthSpec, ViewGroup.getChildMeasureSpec(heightAll, heightUsed + startLayout.topMargin + startLayout.bottomMargin, startLayout.height));
                    }
                    final int lW = scroller.l.getMeasuredWidth();
                    final int lH = scroller.l.getMeasuredHeight();
                    int labelL;
                    if (rtl) {
                        labelL = rect.left + scroller.h_4 + startLayout.leftMargin;
                    }
                    else {
                        // The label sits on the inner side of k: in LTR its right edge lies h_4
                        // plus rightMargin in from the right inset.
                        labelL = width - rect.right - scroller.h_4 - startLayout.rightMargin - lW;
                    }
                    int lAnchorH = 0;
                    // gravity & 0x7 keeps the horizontal gravity bits: 1 (CENTER_HORIZONTAL) gives
                    // half the label's measured height, 5 (RIGHT) the full height, and anything
                    // else 0; this value is subtracted from the vertical anchor below.
                    switch (startLayout.gravity & 0x7) {
                        case 1: {
                            lAnchorH = lH / 2;
                            break;
                        }
                        case 5: {
                            lAnchorH = lH;
                            break;
                        }
                    }
                    int lAnchorV;
                    // gravity & 0x70 keeps the vertical bits: 16 (CENTER_VERTICAL) centres the
                    // anchor within k's padded height, so i 100 with paddings of 10 and 10 gives
                    // 10 + 40 = 50; 80 (BOTTOM) uses i minus the bottom padding, and anything else
                    // uses the top padding.
                    switch (startLayout.gravity & 0x70) {
                        default: {
                            lAnchorV = scroller.k.getPaddingTop();
                            break;
                        }
                        case 16: {
                            lAnchorV = scroller.k.getPaddingTop();
                            lAnchorV += (scroller.i - lAnchorV - scroller.k.getPaddingBottom()) / 2;
                            break;
                        }
                        case 80: {
                            lAnchorV = scroller.i - scroller.k.getPaddingBottom();
                            break;
                        }
                    }
                    // The anchored top is trackT plus lAnchorV minus lAnchorH; h.a_2.e gets it
                    // together with two values built from the insets, margins and label height,
                    // and its result is the label's top.
                    final int labelT = h.a_2.e(trackT + lAnchorV - lAnchorH, rect.top + startLayout.topMargin, height - rect.bottom - startLayout.bottomMargin - lH);
                    scroller.e(scroller.l, labelL, labelT, labelL + lW, labelT + lH);
                }
                return;
            }
            case 0: {
                // Nothing happens while t is set; otherwise the job continues only if a_2's b flag
                // is true, and it clears b first so that a repeated post does not start the
                // animation twice.
                if (!scroller.t) {
                    final View thumbView = scroller.j;
                    final View trackView = scroller.k;
                    final me.zhanghai.android.fastscroll.a_2 fadeFunction = (me.zhanghai.android.fastscroll.a_2)scroller.f;
                    if (fadeFunction.b) {
                        fadeFunction.b = false;
                        final boolean rtl = fadeFunction.a.getLayoutDirection() == 1;
                        final int maxWidth = Math.max(thumbView.getWidth(), trackView.getWidth());
                        float translationXEnd;
                        if (rtl) {
                            // The slide direction depends on the edge j touches: in RTL a left of
                            // 0 moves both views left by the wider of their widths, in LTR a right
                            // edge at a's width moves them right, and otherwise they fade in
                            // place; widths of 20 and 30 give a 30 pixel move.
                            if (thumbView.getLeft() == 0) {
                                translationXEnd = -maxWidth;
                            }
                            else {
                                translationXEnd = 0.0f;
                            }
                        }
                        else if (thumbView.getRight() == fadeFunction.a.getWidth()) {
                            translationXEnd = maxWidth;
                        }
                        else {
                            translationXEnd = 0.0f;
                        }
                        // Both views animate to alpha 0 over 200 ms with the same offset and the
                        // shared interpolator from a_2.e, so they move together.
                        final ViewPropertyAnimator alpha = thumbView.animate().alpha(0.0f).translationX(translationXEnd).setDuration(200L);
                        final Interpolator interpolator = me.zhanghai.android.fastscroll.a_2.e;
                        alpha.setInterpolator(interpolator).start();
                        trackView.animate().alpha(0.0f).translationX(translationXEnd).setDuration(200L).setInterpolator(interpolator).start();
                    }
                }
                return;
            }
        }
    }
}
