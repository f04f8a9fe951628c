package app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's full-screen fragments. Each puts its inflated layout into {@link #container}
 * (an opaque, touch-taking frame, see FragmentContainer) through {@link #wrapView(View)} (callers
 * use several names for it) and returns the container as its view. A fragment hosted in a bottom
 * sheet finds the sheet's container in {@link #bottomSheetContainer}; it is null otherwise.
 */
public class BaseFragment extends Fragment {

    /** The frame this fragment's view lives in; a fresh one for every view the fragment makes. */
    public FragmentContainer container;
    /** The container of the bottom sheet hosting this fragment, if any. */
    public FragmentContainer bottomSheetContainer;

    public BaseFragment() {
        super();
    }

    public BaseFragment(int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (container == null) {
            container = new FragmentContainer(context);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The old frame still holds the old content view; the next view gets a new frame.
        if (container != null) {
            container = new FragmentContainer(container.getContext());
        }
    }

    /**
     * Puts view into the container (replacing what it held) and returns the container, which the
     * fragment returns from onCreateView.
     */
    public View wrapView(View view) {
        FragmentContainer frame = container;
        if (frame == null) {
            frame = container = new FragmentContainer(requireContext());
        }
        frame.removeAllViews();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        frame.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        frame.fragment = this;
        frame.contentView = view;
        return frame;
    }

    public View wrapContentView(View view) {
        return wrapView(view);
    }

    public View wrapContent(View view) {
        return wrapView(view);
    }

    public View createContentView(View view) {
        return wrapView(view);
    }

    public View setupContentView(View view) {
        return wrapView(view);
    }

    public View setupView(View view) {
        return wrapView(view);
    }

    public View withFooterSpacing(View view) {
        return wrapView(view);
    }
}
