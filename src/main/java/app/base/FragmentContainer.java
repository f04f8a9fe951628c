package app.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * The root view of a BaseFragment: a full-size frame that holds the fragment's content view.
 * These screens are added on top of the browser (android.R.id.content), so the frame is opaque
 * (the theme's window background) and takes every touch, so nothing reaches the page below.
 * A fragment shown in a bottom sheet gets the sheet's callbacks through {@link #listeners}.
 */
public class FragmentContainer extends FrameLayout {

    /** Bottom-sheet callbacks, for a container that sits in a sheet. */
    public interface Listener {
        void onStateChanged(int state);

        void onSlide(float offset);

        void onOffsetChanged(int offset);
    }

    /** The fragment whose view this is. */
    public Fragment fragment;
    /** The fragment's own (inflated) view, the container's child. */
    public android.view.View contentView;
    /** Created on first use by whoever registers a listener. */
    public List<Listener> listeners;

    public FragmentContainer(Context context) {
        super(context);
        setClickable(true);
        setFocusable(true);
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        try {
            setBackground(a.getDrawable(0));
        } finally {
            a.recycle();
        }
    }

    /** Tells the listeners of a bottom-sheet state change. */
    public void dispatchStateChanged(int state) {
        if (listeners != null) {
            for (Listener l : listeners) {
                l.onStateChanged(state);
            }
        }
    }

    /** Tells the listeners that the sheet slid to offset (-1..1). */
    public void dispatchSlide(float offset) {
        if (listeners != null) {
            for (Listener l : listeners) {
                l.onSlide(offset);
            }
        }
    }

    /** Tells the listeners that the sheet's top moved to offset pixels. */
    public void dispatchOffsetChanged(int offset) {
        if (listeners != null) {
            for (Listener l : listeners) {
                l.onOffsetChanged(offset);
            }
        }
    }
}
