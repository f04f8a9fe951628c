/*
 * Shows a titled block of text for reading, with a seek-bar-driven fast scroller, a character
 * count and a font submenu. newInstance packs the title and content into the arguments that
 * onViewCreated later reads back. onViewCreated records the window's system UI flags before
 * building anything, and onDetach writes them back, so the flags in place when the view was made
 * are restored when the fragment detaches.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.Toolbar;

import java.util.Arrays;

import app.ui2.CallbackDispatcher;
import app.base.BaseFragment;
import me.zhanghai.android.fastscroll.FastScrollerBuilder;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.ReaderScroller;

public final class ReaderFragment extends BaseFragment {
    public static final int NONE = 0;
    /**
     * Stays -1 until E0 runs. If the activity or its window is missing there, 0 is saved instead,
     * and u0 writes back whatever is stored unless it is still -1.
     */
    public int savedUiVisibility = -1;
    /**
     * Set in onViewCreated from the reader container; both the shown text and the count are taken
     * from it.
     */
    public TextView textView;

    /**
     * content must not be null, while a null or empty title later shows the untitled string; both
     * travel in the arguments Bundle, so they survive the fragment being recreated.
     */
    public static final ReaderFragment newInstance(String title, String content) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(content, "content");
        ReaderFragment readerFragment = new ReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        readerFragment.setArguments(bundle);
        return readerFragment;
    }

    @Override
    public void onDetach() {
        Window window;
        View decorView;
        // A missing activity, window or decor view skips the restore silently.
        super.onDetach();
        Activity activity = getActivity();
        // restore the system UI flags saved when the view was created
        if (this.savedUiVisibility != -1 && !(activity == null || (window = activity.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
            decorView.setSystemUiVisibility(this.savedUiVisibility);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle bundle) {
        int visibility;
        Window window;
        View decorView;
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Activity activity = getActivity();
        // Captured before any view setup so onDetach has the flags as they were on entry; with no
        // window, 0 is stored and onDetach will later apply it.
        if (!(activity == null || (window = activity.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
            visibility = decorView.getSystemUiVisibility();
        } else {
            visibility = 0;
        }
        this.savedUiVisibility = visibility;
        ReaderScroller readerScroller = (ReaderScroller) view.findViewById(R.id.read_scroller);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottomOverlayToolbar);
        View findViewById = view.findViewById(R.id.reader_container);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById<TextView>(R.id.reader_container)");
        this.textView = (TextView) findViewById;
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) view.findViewById(R.id.reader_seek_bar);
        TextView counterView = (TextView) view.findViewById(R.id.reader_counter);
        Menu menu = toolbar.getMenu();
        // The font submenu uses group 1, with 9 as both id and order; its three entries take ids
        // 0, 2 and 3, and clicks on them reach the CallbackDispatcher set just below.
        SubMenu addSubMenu = menu.addSubMenu(1, 9, 9, getString(R.string.action_menu_font));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(addSubMenu, "toolbar.menu.addSubMenu(\u2026string.action_menu_font))");
        addSubMenu.add(0, 0, 0, getString(R.string.action_default));
        addSubMenu.add(0, 2, 2, getString(R.string.action_menu_font_bold));
        addSubMenu.add(0, 3, 3, getString(R.string.action_menu_font_serif));
        toolbar.setOnMenuItemClickListener(new CallbackDispatcher(this));
        CharSequence charSequence = requireArguments().getString("title");
        boolean isEmpty = true;
        // A null or zero-length title falls back to the untitled string.
        toolbar.setTitle((charSequence == null || charSequence.length() == 0 ? 1 : 0) != 0 ? getString(R.string.untitled) : requireArguments().getString("title"));
        TextView contentView = this.textView;
        if (contentView != null) {
            CharSequence charSequence2 = requireArguments().getString("content");
            // isEmpty starts true and is cleared only for non-empty content, so null and "" both
            // show the empty placeholder.
            if (charSequence2 != null && charSequence2.length() != 0) {
                isEmpty = false;
            }
            contentView.setText(isEmpty ? getString(R.string.empty) : requireArguments().getString("content"));
            // The count is the length in characters of the trimmed text actually shown, not of the
            // argument: content "  hi there " gives 8, and empty content counts the placeholder's
            // characters.
            String format = String.format(getString(R.string.action_word_count), Arrays.copyOf(new Object[]{Integer.valueOf(kotlin.text.StringsKt.trim(contentView.getText()).length())}, 1));
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
            counterView.setText(format);
            // The seek bar is handed to the scroller before the fast scroller is built on the same
            // view.
            readerScroller.setMSeekView(appCompatSeekBar);
            FastScrollerBuilder fastScroller = new FastScrollerBuilder(readerScroller);
            fastScroller.useMd2Style();
            fastScroller.build();
            return;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("textView");
        throw null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        // The layout is inflated without attaching it to the container, and BaseFragment's
        // wrapContentView decides the view that is returned.
        return wrapContentView(layoutInflater.inflate(R.layout.fragment_reader, viewGroup, false));
    }
}
