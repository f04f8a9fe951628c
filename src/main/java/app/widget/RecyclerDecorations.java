package app.widget;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import org.dalvolor.b2.R;

import kotlin.jvm.functions.Function2;

/**
 * Item click helpers for RecyclerViews (callers know them under several names): a tap on a row
 * calls the click handler with the row's holder and adapter position; a long press calls the
 * long-click handler, whose Boolean TRUE result means "handled" (the press then gives haptic
 * feedback). Rows keep their own touch handling (ripples, inner buttons): the gestures are only
 * watched, never taken. Setting a handler again (e.g. on every bind of a recycled page) replaces
 * the earlier one of the same kind.
 */
public final class RecyclerDecorations {

    private RecyclerDecorations() {
    }

    /** Adds listener to recyclerView in place of the one kept under the view tag tagKey. */
    private static void replace(int tagKey, RecyclerView recyclerView, ItemGestureListener listener) {
        Object old = recyclerView.getTag(tagKey);
        if (old instanceof RecyclerView.OnItemTouchListener) {
            recyclerView.removeOnItemTouchListener((RecyclerView.OnItemTouchListener) old);
        }
        recyclerView.setTag(tagKey, listener);
        recyclerView.addOnItemTouchListener(listener);
    }

    /** Calls onClick(holder, position) when a row of recyclerView is tapped. */
    public static void setOnItemClick(RecyclerView recyclerView,
                                      Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        replace(R.id.recycler_item_click, recyclerView, new ItemGestureListener(recyclerView, onClick, null));
    }

    /**
     * Calls onLongClick(holder, position) when a row of recyclerView is long-pressed; a TRUE
     * result counts as handled.
     */
    public static void setOnItemLongClick(RecyclerView recyclerView,
                                          Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onLongClick) {
        replace(R.id.recycler_item_long_click, recyclerView, new ItemGestureListener(recyclerView, null, onLongClick));
    }

    // The names callers use for the same two helpers.

    public static void setOnItemClickListener(RecyclerView recyclerView,
                                              Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        setOnItemClick(recyclerView, onClick);
    }

    public static void setItemClickListener(RecyclerView recyclerView,
                                            Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        setOnItemClick(recyclerView, onClick);
    }

    public static void addItemClickListener(RecyclerView recyclerView,
                                            Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        setOnItemClick(recyclerView, onClick);
    }

    public static void setItemClickHandler(RecyclerView recyclerView,
                                           Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        setOnItemClick(recyclerView, onClick);
    }

    public static void attachItemClick(RecyclerView recyclerView,
                                       Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick) {
        setOnItemClick(recyclerView, onClick);
    }

    public static void setOnItemLongClickListener(RecyclerView recyclerView,
                                                  Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onLongClick) {
        setOnItemLongClick(recyclerView, onLongClick);
    }

    public static void setItemLongClickListener(RecyclerView recyclerView,
                                                Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onLongClick) {
        setOnItemLongClick(recyclerView, onLongClick);
    }

    public static void addItemLongClickListener(RecyclerView recyclerView,
                                                Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onLongClick) {
        setOnItemLongClick(recyclerView, onLongClick);
    }

    /** The long press that opens a row's menu (the handler shows it). */
    public static void setItemMenuHandler(RecyclerView recyclerView,
                                          Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onMenu) {
        setOnItemLongClick(recyclerView, onMenu);
    }

    public static void attachItemMenu(RecyclerView recyclerView,
                                      Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onMenu) {
        setOnItemLongClick(recyclerView, onMenu);
    }

    /** The TextView that shows toolbar's title; null until a non-empty title was set. */
    public static TextView getTitleView(Toolbar toolbar) {
        return toolbarTextView(toolbar, "mTitleTextView");
    }

    /** The TextView that shows toolbar's subtitle; null until a non-empty subtitle was set. */
    public static TextView getSubtitleView(Toolbar toolbar) {
        return toolbarTextView(toolbar, "mSubtitleTextView");
    }

    private static TextView toolbarTextView(Toolbar toolbar, String fieldName) {
        try {
            Field field = Toolbar.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (TextView) field.get(toolbar);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The row under (x, y) and its adapter position, or null off the rows. */
    static RecyclerView.ViewHolder holderAt(RecyclerView recyclerView, float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (holder == null || holder.getAdapterPosition() == RecyclerView.NO_POSITION) {
            return null;
        }
        return holder;
    }

    /** Watches a RecyclerView's touches for taps and long presses on rows. */
    static final class ItemGestureListener extends RecyclerView.SimpleOnItemTouchListener {
        private final GestureDetector detector;

        ItemGestureListener(final RecyclerView recyclerView,
                            final Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onClick,
                            final Function2<? super RecyclerView.ViewHolder, ? super Integer, ?> onLongClick) {
            detector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    if (onClick == null) {
                        return false;
                    }
                    RecyclerView.ViewHolder holder = holderAt(recyclerView, e.getX(), e.getY());
                    if (holder == null) {
                        return false;
                    }
                    onClick.invoke(holder, holder.getAdapterPosition());
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (onLongClick == null) {
                        return;
                    }
                    RecyclerView.ViewHolder holder = holderAt(recyclerView, e.getX(), e.getY());
                    if (holder == null) {
                        return;
                    }
                    Object handled = onLongClick.invoke(holder, holder.getAdapterPosition());
                    if (Boolean.TRUE.equals(handled)) {
                        holder.itemView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            detector.onTouchEvent(e);
            return false;
        }
    }
}
