/*
 * Carries one deferred UI update as a Runnable, so work running off the main thread can hand it to
 * View.post and have views changed on the thread that owns them. Each instance holds a kind
 * selector and three slots typed as int and Object, and their meaning depends on kind; run() casts
 * them back before use. The adapter constructor takes kind from its caller, while the fragment
 * constructor fixes kind at 2, which lands in the default branch. The two adapter kinds reread the
 * row's cached value from the adapter's list when they run, so that value must be stored before
 * the task is posted, as M3u8DurationTask does.
 */
package app.files.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import org.dalvolor.b2.widget.IndicatorImageButton;

import app.databinding.BrowserBinding;
import app.download.AppUtils;
import app.download.ImageUtils;
import app.ui.BackgroundColorListener;
import app.ui.BrowserFragment;
import app.ui.WebViewManagerView;
import kotlin.jvm.internal.Intrinsics;

/**
 * kind 0: shows a cached duration, kind 1: shows a cached file size,
 * otherwise recolors the browser bars for a new page color.
 */
public final class BindUpdateTask implements Runnable {
    /**
     * Selects the branch in run(). Values 0 and 1 update a WebResourceAdapter row, and any other
     * value, including the 2 set by the fragment constructor, recolors the browser bars.
     */
    public final int kind;
    /**
     * Row position for kinds 0 and 1, or an ARGB page color for the recolor branch.
     */
    public final int value;
    /**
     * Either a WebResourceAdapter or a BrowserFragment; if it does not match kind, run() fails
     * with ClassCastException.
     */
    public final Object target;
    /**
     * Either the row's WebResourceHolder, or the WebViewManagerView whose navigation state decides
     * whether the back and forward buttons are tinted.
     */
    public final Object extra;

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    WebResourceAdapter adapter = (WebResourceAdapter) this.target;
                    int position = this.value;
                    WebResourceAdapter.WebResourceHolder holder = (WebResourceAdapter.WebResourceHolder) this.extra;
                    Integer duration = adapter.list.get(position).duration;
                    // The holder may have been recycled for another row after the task was posted,
                    // so comparing getAdapterPosition() with the captured position drops the write
                    // in that case. For example, a task for row 5 does nothing once the holder
                    // shows row 12, or while the holder has no position (RecyclerView.NO_POSITION,
                    // -1). A null or non-positive duration also leaves the text unchanged.
                    if (duration != null && duration.intValue() > 0 && holder.getAdapterPosition() == position) {
                        // The cached value is multiplied by 1000 before formatting, so a stored 90
                        // is passed as 90000.
                        holder.subtitle2.setText(ImageUtils.INSTANCE.formatDuration(duration.intValue() * 1000));
                    }
                    return;
                }
            case 1:
                {
                    WebResourceAdapter adapter = (WebResourceAdapter) this.target;
                    int position = this.value;
                    WebResourceAdapter.WebResourceHolder holder = (WebResourceAdapter.WebResourceHolder) this.extra;
                    Long size = adapter.list.get(position).size;
                    // The same recycled-holder guard as kind 0 applies, but a size of zero is
                    // still shown, since only null is skipped.
                    if (size != null && holder.getAdapterPosition() == position) {
                        // Formatter.formatFileSize turns the byte count into a short text with a
                        // unit for the adapter's context, for example about 1.5 MB for 1536000.
                        holder.subtitle1.setText(Formatter.formatFileSize(adapter.context, size.longValue()));
                    }
                    return;
                }
            default:
                {
                    int color = this.value;
                    BrowserFragment fragment = (BrowserFragment) this.target;
                    WebViewManagerView tabHost = (WebViewManagerView) this.extra;
                    // Throws if the fragment slot is null, before any view is touched.
                    Intrinsics.checkNotNullParameter(fragment, "this$0");
                    // The page color picks one tint for every toolbar and bottom-bar control: -1,
                    // which is opaque white (0xFFFFFFFF), on dark colors, and -16777216, which is
                    // opaque black (0xFF000000), on light ones, so the icons keep contrast against
                    // the new background.
                    boolean dark = AppUtils.isDarkColor(color);
                    Drawable drawable = null;
                    // Start color for the animation when the binding, the toolbar container or its
                    // background is missing; -1 is opaque white.
                    int fallbackColor = -1;
                    if (dark) {
                        // fragment.binding is reread and null-checked before each view. A missing
                        // binding or a missing view therefore skips only that control, and the
                        // rest are still tinted.
                        BrowserBinding binding = fragment.binding;
                        if (binding != null) {
                            ImageButton button = binding.toolbarStartButton;
                            if (button != null) {
                                button.setColorFilter(-1);
                            }
                        }
                        BrowserBinding binding1 = fragment.binding;
                        if (binding1 != null) {
                            ImageButton button = binding1.toolbarActionButton;
                            if (button != null) {
                                button.setColorFilter(-1);
                            }
                        }
                        BrowserBinding binding2 = fragment.binding;
                        if (binding2 != null) {
                            TextView view = binding2.toolbarTitle;
                            if (view != null) {
                                view.setTextColor(-1);
                            }
                        }
                        BrowserBinding binding3 = fragment.binding;
                        if (binding3 != null) {
                            ImageButton button = binding3.toolbarIndicatorButton;
                            if (button != null) {
                                button.setColorFilter(-1);
                            }
                        }
                        // Besides its color filter, the indicator button exposes a Paint through
                        // getPaint(), and that paint's color is set to the same tint.
                        BrowserBinding binding4 = fragment.binding;
                        Paint paint;
                        IndicatorImageButton button;
                        if (binding4 != null && (button = binding4.toolbarIndicatorButton) != null) {
                            paint = button.getPaint();
                        } else {
                            paint = null;
                        }
                        if (paint != null) {
                            paint.setColor(-1);
                        }
                        BrowserBinding binding5 = fragment.binding;
                        if (binding5 != null) {
                            ImageButton button1 = binding5.toolbarEndButton;
                            if (button1 != null) {
                                button1.setColorFilter(-1);
                            }
                        }
                        // Back and forward are tinted only while tabHost reports that navigation
                        // in that direction is possible; otherwise this task leaves their current
                        // tint as it is.
                        if (tabHost.canGoBack2()) {
                            BrowserBinding binding6 = fragment.binding;
                            if (binding6 != null) {
                                ImageButton backButton = binding6.backButton;
                                if (backButton != null) {
                                    backButton.setColorFilter(-1);
                                }
                            }
                        }
                        if (tabHost.canGoForward()) {
                            BrowserBinding binding6 = fragment.binding;
                            if (binding6 != null) {
                                ImageButton forwardButton = binding6.forwardButton;
                                if (forwardButton != null) {
                                    forwardButton.setColorFilter(-1);
                                }
                            }
                        }
                        BrowserBinding binding6 = fragment.binding;
                        if (binding6 != null) {
                            ImageButton actionButton = binding6.bottomActionButton;
                            if (actionButton != null) {
                                actionButton.setColorFilter(-1);
                            }
                        }
                        BrowserBinding binding7 = fragment.binding;
                        if (binding7 != null) {
                            ImageButton indicatorButton = binding7.bottomIndicatorButton;
                            if (indicatorButton != null) {
                                indicatorButton.setColorFilter(-1);
                            }
                        }
                        BrowserBinding binding8 = fragment.binding;
                        Paint paint1;
                        IndicatorImageButton indicatorButton;
                        if (binding8 != null && (indicatorButton = binding8.bottomIndicatorButton) != null) {
                            paint1 = indicatorButton.getPaint();
                        } else {
                            paint1 = null;
                        }
                        if (paint1 != null) {
                            paint1.setColor(-1);
                        }
                        BrowserBinding binding9 = fragment.binding;
                        if (binding9 != null) {
                            ImageButton endButton = binding9.bottomEndButton;
                            if (endButton != null) {
                                endButton.setColorFilter(-1);
                            }
                        }
                    } else {
                        // Light page color: the same controls, in the same order as the dark
                        // branch, are tinted opaque black.
                        BrowserBinding binding = fragment.binding;
                        if (binding != null) {
                            ImageButton button = binding.toolbarStartButton;
                            if (button != null) {
                                button.setColorFilter(-16777216);
                            }
                        }
                        BrowserBinding binding1 = fragment.binding;
                        if (binding1 != null) {
                            ImageButton button = binding1.toolbarActionButton;
                            if (button != null) {
                                button.setColorFilter(-16777216);
                            }
                        }
                        BrowserBinding binding2 = fragment.binding;
                        if (binding2 != null) {
                            TextView view = binding2.toolbarTitle;
                            if (view != null) {
                                view.setTextColor(-16777216);
                            }
                        }
                        BrowserBinding binding3 = fragment.binding;
                        if (binding3 != null) {
                            ImageButton button = binding3.toolbarIndicatorButton;
                            if (button != null) {
                                button.setColorFilter(-16777216);
                            }
                        }
                        BrowserBinding binding4 = fragment.binding;
                        Paint paint;
                        IndicatorImageButton button;
                        if (binding4 != null && (button = binding4.toolbarIndicatorButton) != null) {
                            paint = button.getPaint();
                        } else {
                            paint = null;
                        }
                        if (paint != null) {
                            paint.setColor(-16777216);
                        }
                        BrowserBinding binding5 = fragment.binding;
                        if (binding5 != null) {
                            ImageButton button1 = binding5.toolbarEndButton;
                            if (button1 != null) {
                                button1.setColorFilter(-16777216);
                            }
                        }
                        if (tabHost.canGoBack2()) {
                            BrowserBinding binding6 = fragment.binding;
                            if (binding6 != null) {
                                ImageButton backButton = binding6.backButton;
                                if (backButton != null) {
                                    backButton.setColorFilter(-16777216);
                                }
                            }
                        }
                        if (tabHost.canGoForward()) {
                            BrowserBinding binding6 = fragment.binding;
                            if (binding6 != null) {
                                ImageButton forwardButton = binding6.forwardButton;
                                if (forwardButton != null) {
                                    forwardButton.setColorFilter(-16777216);
                                }
                            }
                        }
                        BrowserBinding binding6 = fragment.binding;
                        if (binding6 != null) {
                            ImageButton actionButton = binding6.bottomActionButton;
                            if (actionButton != null) {
                                actionButton.setColorFilter(-16777216);
                            }
                        }
                        BrowserBinding binding7 = fragment.binding;
                        if (binding7 != null) {
                            ImageButton indicatorButton = binding7.bottomIndicatorButton;
                            if (indicatorButton != null) {
                                indicatorButton.setColorFilter(-16777216);
                            }
                        }
                        BrowserBinding binding8 = fragment.binding;
                        Paint paint1;
                        IndicatorImageButton indicatorButton;
                        if (binding8 != null && (indicatorButton = binding8.bottomIndicatorButton) != null) {
                            paint1 = indicatorButton.getPaint();
                        } else {
                            paint1 = null;
                        }
                        if (paint1 != null) {
                            paint1.setColor(-16777216);
                        }
                        BrowserBinding binding9 = fragment.binding;
                        if (binding9 != null) {
                            ImageButton endButton = binding9.bottomEndButton;
                            if (endButton != null) {
                                endButton.setColorFilter(-16777216);
                            }
                        }
                    }
                    // The animation starts from the toolbar container's current background color,
                    // so successive page colors blend from the color last shown.
                    BrowserBinding binding = fragment.binding;
                    if (binding != null) {
                        FrameLayout layout = binding.toolbarContainer;
                        if (layout != null) {
                            drawable = layout.getBackground();
                        }
                    }
                    // A null background falls back to fallbackColor, and any background that is
                    // not null must be a ColorDrawable for this cast.
                    ColorDrawable colorDrawable = (ColorDrawable) drawable;
                    int startColor = colorDrawable != null ? colorDrawable.getColor() : fallbackColor;
                    // ArgbEvaluator blends each color channel separately from startColor to the
                    // page color over 250 ms, and each animated value goes to a
                    // BackgroundColorListener built for the fragment.
                    ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, color);
                    animator.addUpdateListener(new BackgroundColorListener(fragment));
                    animator.setDuration(250L);
                    animator.start();
                    return;
                }
        }
    }

    /**
     * Recolor task: kind is fixed at 2, so run() takes the default branch and uses value as the
     * page color.
     */
    public BindUpdateTask(int value, BrowserFragment target, WebViewManagerView extra) {
        kind = 2;
        this.value = value;
        this.target = target;
        this.extra = extra;
    }

    /**
     * Row-update task for WebResourceAdapter. The caller passes kind 0 for a duration or 1 for a
     * size, and value is the row position that is checked against the holder when the task runs.
     */
    public BindUpdateTask(WebResourceAdapter target, int value, WebResourceAdapter.WebResourceHolder extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }
}
