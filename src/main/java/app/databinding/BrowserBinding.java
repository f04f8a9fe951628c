/*
 * Gives the browser screen's code one object that holds every view of the fragment_browser layout.
 * inflate creates the tree and passes the FrameLayout root to the private constructor. The
 * constructor looks up each view once and hands the find bar and console subtrees to
 * FindBarBinding and ConsoleBinding. It then sets a second group of fields that alias views it has
 * already found. Unlike ActionModeHolder, it checks none of the plain lookups, so a layout without
 * one of those ids leaves the matching field null instead of throwing.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.dalvolor.b2.R;
import org.dalvolor.b2.view.AdMarkBottomMenuView;
import org.dalvolor.b2.widget.GestureLayout;
import org.dalvolor.b2.widget.IndicatorImageButton;

/** View binding of layout fragment_browser: the browser screen. */
public final class BrowserBinding implements ViewBinding {
    public final FrameLayout root;
    public final FrameLayout toolbarContainer;
    public final LinearLayout topBar;
    public final ImageButton toolbarStartButton;
    public final TextView toolbarTitle;
    public final EditText searchText;
    public final ImageView toolbarExpandIcon;
    public final ImageButton toolbarActionButton;
    public final IndicatorImageButton toolbarIndicatorButton;
    public final ImageButton toolbarEndButton;
    public final ProgressBar progressBar;
    public final FrameLayout contentView;
    public final GestureLayout gestureLayout;
    public final SwipeRefreshLayout swipeRefreshLayout;
    public final FrameLayout container;
    /**
     * Not a separate view: the constructor sets it to toolbarContainer.
     */
    public final FrameLayout frame;
    public final FindBarBinding findBar;
    public final ConsoleBinding console;
    public final LinearLayout sniffBar;
    public final ImageButton sniffPlay;
    public final ImageButton sniffFloating;
    public final ImageButton sniffMore;
    public final ImageButton sniffClose;
    public final AdMarkBottomMenuView adMarkBar;
    public final LinearLayout bottomContainer;
    public final LinearLayout bottomBar;
    public final ImageButton backButton;
    public final ImageButton forwardButton;
    public final ImageButton bottomActionButton;
    public final IndicatorImageButton bottomIndicatorButton;
    public final ImageButton bottomEndButton;
    /**
     * Not a separate view: the constructor sets it to bottomEndButton, the same object as
     * bottomToolbarButton.
     */
    public final ImageView gestureIcon;
    // The same views under the names other callers use.
    public final FrameLayout rootLayout;
    public final EditText urlEdit;
    public final ImageButton topToolbarButton;
    public final ImageButton bottomToolbarButton;
    public final ImageButton tabButton;
    public final ImageButton reloadButton;
    public final ImageButton leftButton;
    public final ImageButton rightButton;
    public final ImageButton actionButton;

    /**
     * Each alias below must be assigned after the field it copies. Java rejects reading a blank
     * final field before it is assigned, so moving an alias line above its source stops
     * compilation.
     */
    private BrowserBinding(FrameLayout root) {
        this.root = root;
        this.toolbarContainer = ViewBindings.findChildViewById(root, R.id.toolbar_container);
        this.topBar = ViewBindings.findChildViewById(root, R.id.top_bar);
        this.toolbarStartButton = ViewBindings.findChildViewById(root, R.id.toolbar_start_button);
        this.toolbarTitle = ViewBindings.findChildViewById(root, R.id.toolbar_title);
        this.searchText = ViewBindings.findChildViewById(root, R.id.search_text);
        this.toolbarExpandIcon = ViewBindings.findChildViewById(root, R.id.toolbar_expand_icon);
        this.toolbarActionButton = ViewBindings.findChildViewById(root, R.id.toolbar_action_button);
        this.toolbarIndicatorButton = ViewBindings.findChildViewById(root, R.id.toolbar_indicator_button);
        this.toolbarEndButton = ViewBindings.findChildViewById(root, R.id.toolbar_end_button);
        this.progressBar = ViewBindings.findChildViewById(root, R.id.progress_bar);
        this.contentView = ViewBindings.findChildViewById(root, R.id.content_view);
        this.gestureLayout = ViewBindings.findChildViewById(root, R.id.gesture_layout);
        this.swipeRefreshLayout = ViewBindings.findChildViewById(root, R.id.swipe_refresh_layout);
        this.container = ViewBindings.findChildViewById(root, R.id.container);
        // find_bar and console are fetched with findViewById, which searches the whole tree, and
        // each is wrapped in its own binding. FindBarBinding.bind casts to LinearLayout and
        // ConsoleBinding.bind casts to FrameLayout, so those ids must sit on views of those types.
        this.findBar = FindBarBinding.bind(root.findViewById(R.id.find_bar));
        this.console = ConsoleBinding.bind(root.findViewById(R.id.console));
        this.sniffBar = ViewBindings.findChildViewById(root, R.id.sniff_bar);
        this.sniffPlay = ViewBindings.findChildViewById(root, R.id.sniff_play);
        this.sniffFloating = ViewBindings.findChildViewById(root, R.id.sniff_floating);
        this.sniffMore = ViewBindings.findChildViewById(root, R.id.sniff_more);
        this.sniffClose = ViewBindings.findChildViewById(root, R.id.sniff_close);
        this.adMarkBar = ViewBindings.findChildViewById(root, R.id.ad_mark_bar);
        this.bottomContainer = ViewBindings.findChildViewById(root, R.id.bottom_container);
        this.bottomBar = ViewBindings.findChildViewById(root, R.id.bottom_bar);
        this.backButton = ViewBindings.findChildViewById(root, R.id.back_button);
        this.forwardButton = ViewBindings.findChildViewById(root, R.id.forward_button);
        this.bottomActionButton = ViewBindings.findChildViewById(root, R.id.bottom_action_button);
        this.bottomIndicatorButton = ViewBindings.findChildViewById(root, R.id.bottom_indicator_button);
        this.bottomEndButton = ViewBindings.findChildViewById(root, R.id.bottom_end_button);
        // rootLayout is the inner container frame, not the root FrameLayout, so views added
        // through rootLayout end up inside container.
        this.rootLayout = container;
        this.frame = toolbarContainer;
        // gestureIcon and bottomToolbarButton both refer to bottomEndButton, so an icon or
        // visibility change made through either name shows on that one button.
        this.gestureIcon = bottomEndButton;
        this.urlEdit = searchText;
        this.topToolbarButton = toolbarEndButton;
        this.bottomToolbarButton = bottomEndButton;
        // tabButton holds the IndicatorImageButton under its ImageButton supertype, so this name
        // exposes only ImageButton methods; bottomIndicatorButton gives the full type.
        this.tabButton = bottomIndicatorButton;
        this.reloadButton = toolbarActionButton;
        this.leftButton = backButton;
        this.rightButton = forwardButton;
        this.actionButton = bottomActionButton;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Inflates unattached and then adds the view when asked, so the FrameLayout cast always
     * applies to the layout's own root. parent must be non-null when attachToParent is true.
     */
    public static BrowserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_browser, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new BrowserBinding((FrameLayout) root);
    }
}
