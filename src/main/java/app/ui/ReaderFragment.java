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
import base.BaseFragment;
import me.zhanghai.android.fastscroll.e_2;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.ReaderScroller;

/**
 * Shows a title and a text taken from the fragment arguments, plus a counter derived from the
 * shown text.
 */
public final class ReaderFragment extends BaseFragment {
    public static final int NONE = 0;
    /**
     * Stays -1 until E0 runs. If the activity or its window is missing there, 0 is saved instead,
     * and u0 writes back whatever is stored.
     */
    public int savedUiVisibility = -1;
    public TextView textView;

    /**
     * content must be non-null. title may be null or empty and then falls back to the untitled
     * string.
     */
    public static final ReaderFragment newInstance(String title, String content) {
        z.d_2.k(content, "content");
        ReaderFragment readerFragment = new ReaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        readerFragment.V0(bundle);
        return readerFragment;
    }

    @Override
    public void u0() {
        Window window;
        View decorView;
        this.D = true;
        Activity activity = J();
        // restore the system UI flags saved when the view was created
        if (!(activity == null || (window = activity.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
            decorView.setSystemUiVisibility(this.savedUiVisibility);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void E0(View view, Bundle bundle) {
        int visibility;
        Window window;
        View decorView;
        z.d_2.k(view, "view");
        Activity activity = J();
        if (!(activity == null || (window = activity.getWindow()) == null || (decorView = window.getDecorView()) == null)) {
            visibility = decorView.getSystemUiVisibility();
        } else {
            visibility = 0;
        }
        // Read before this screen's views are set up, so it reflects the activity's flags from
        // before the reader opened.
        this.savedUiVisibility = visibility;
        ReaderScroller readerScroller = (ReaderScroller) view.findViewById(R.id.read_scroller);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.bottomOverlayToolbar);
        View findViewById = view.findViewById(R.id.reader_container);
        z.d_2.j(findViewById, "view.findViewById<TextView>(R.id.reader_container)");
        this.textView = (TextView) findViewById;
        AppCompatSeekBar appCompatSeekBar = (AppCompatSeekBar) view.findViewById(R.id.reader_seek_bar);
        TextView counterView = (TextView) view.findViewById(R.id.reader_counter);
        Menu menu = toolbar.getMenu();
        // Font submenu in group 1 with id 9. Its items use ids 0, 2 and 3 in group 0, and
        // CallbackDispatcher receives clicks by these ids.
        SubMenu addSubMenu = menu.addSubMenu(1, 9, 9, e0(R.string.action_menu_font));
        z.d_2.j(addSubMenu, "toolbar.menu.addSubMenu(\u2026string.action_menu_font))");
        addSubMenu.add(0, 0, 0, e0(R.string.action_default));
        addSubMenu.add(0, 2, 2, e0(R.string.action_menu_font_bold));
        addSubMenu.add(0, 3, 3, e0(R.string.action_menu_font_serif));
        toolbar.setOnMenuItemClickListener(new CallbackDispatcher(this));
        CharSequence charSequence = N0().getString("title");
        boolean isEmpty = true;
        toolbar.setTitle((charSequence == null || charSequence.length() == 0 ? 1 : 0) != 0 ? e0(R.string.untitled) : N0().getString("title"));
        TextView contentView = this.textView;
        if (contentView != null) {
            CharSequence charSequence2 = N0().getString("content");
            if (charSequence2 != null && charSequence2.length() != 0) {
                isEmpty = false;
            }
            // A null or empty content shows the empty placeholder. The counter below then counts
            // that placeholder's text, not zero.
            contentView.setText(isEmpty ? e0(R.string.empty) : N0().getString("content"));
            String format = String.format(e0(R.string.action_word_count), Arrays.copyOf(new Object[]{Integer.valueOf(x6.m_2.z0(contentView.getText()).length())}, 1));
            z.d_2.j(format, "java.lang.String.format(format, *args)");
            counterView.setText(format);
            // The seek bar is handed to the scroller before the fast scroller is built on it.
            readerScroller.setMSeekView(appCompatSeekBar);
            e_2 fastScroller = new e_2(readerScroller);
            fastScroller.b();
            fastScroller.a();
            return;
        }
        z.d_2.r("textView");
        throw null;
    }

    @Override
    public View r0(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        z.d_2.k(layoutInflater, "inflater");
        return wrapContentView(layoutInflater.inflate(R.layout.fragment_reader, viewGroup, false));
    }
}
