package app.browser.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import app.download.BitmapUtils;
import kotlin.jvm.functions.Function1;

/**
 * A small popup menu of text entries at a view (a row, a button): choosing an entry closes the
 * popup and hands the entry's id to onItemClick. Disabled entries are shown greyed and do nothing.
 * The popup opens below its anchor, or above it when showAbove is set.
 */
public class FileItemPopupMenu extends PopupWindow {

    /** One entry: the id handed to the click handler, its title, and whether it can be chosen. */
    public static class PopupMenuEntry {
        public final int id;
        public final String title;
        public final boolean enabled;

        public PopupMenuEntry(int id, String title) {
            this(id, title, true);
        }

        public PopupMenuEntry(int id, String title, boolean enabled) {
            this.id = id;
            this.title = title;
            this.enabled = enabled;
        }

        /** The call form with a defaults mask: bit 4 set means enabled takes its default, true. */
        public PopupMenuEntry(int id, String title, boolean enabled, int defaultsMask) {
            this(id, title, (defaultsMask & 4) != 0 || enabled);
        }
    }

    /** An entry that can always be chosen (the name some callers use). */
    public static class Item extends PopupMenuEntry {
        public Item(int id, String title) {
            super(id, title);
        }
    }

    public final List<? extends PopupMenuEntry> entries;
    public final boolean showAbove;
    public final Function1<? super Integer, ?> onItemClick;

    public FileItemPopupMenu(Context context, List<? extends PopupMenuEntry> entries, boolean showAbove,
                             Function1<? super Integer, ?> onItemClick) {
        super(context);
        this.entries = entries;
        this.showAbove = showAbove;
        this.onItemClick = onItemClick;
        setContentView(buildContent(context));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setElevation(BitmapUtils.dpToPx(8));
        setBackgroundDrawable(new ColorDrawable(themeColor(context, android.R.attr.colorBackground)));
    }

    /** The call form with a defaults mask: bit 4 set means showAbove takes its default, false. */
    public FileItemPopupMenu(Context context, List<? extends PopupMenuEntry> entries, boolean showAbove,
                             Function1<? super Integer, ?> onItemClick, int defaultsMask) {
        this(context, entries, (defaultsMask & 4) == 0 && showAbove, onItemClick);
    }

    private View buildContent(Context context) {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padV = BitmapUtils.dpToPx(8);
        list.setPadding(0, padV, 0, padV);
        int padH = BitmapUtils.dpToPx(16);
        int rowHeight = BitmapUtils.dpToPx(48);
        TypedValue ripple = new TypedValue();
        boolean hasRipple = context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, ripple, true);
        for (final PopupMenuEntry entry : entries) {
            TextView row = new TextView(context);
            row.setText(entry.title);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinWidth(BitmapUtils.dpToPx(160));
            row.setMinHeight(rowHeight);
            row.setPadding(padH, 0, padH, 0);
            row.setEnabled(entry.enabled);
            row.setAlpha(entry.enabled ? 1f : 0.4f);
            if (hasRipple && ripple.resourceId != 0) {
                row.setBackgroundResource(ripple.resourceId);
            }
            row.setOnClickListener(v -> {
                if (!entry.enabled) {
                    return;
                }
                dismiss();
                onItemClick.invoke(entry.id);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return list;
    }

    private static int themeColor(Context context, int attr) {
        TypedArray a = context.obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0xFFFFFFFF);
        } finally {
            a.recycle();
        }
    }

    /** Opens the popup at anchor (below it, or above it when showAbove). */
    public void show(View anchor) {
        if (showAbove) {
            View content = getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
        } else {
            showAsDropDown(anchor);
        }
    }

    public void showAt(View anchor) {
        show(anchor);
    }
}
