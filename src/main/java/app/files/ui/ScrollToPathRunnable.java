package app.files.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.Map;

import app.model.ScrollState;
import org.dalvolor.b2.R;

/**
 * Small jobs posted to a view so that they run after the next layout:
 * <ul>
 * <li>(list, scrollStates, path): puts a list back where it was when path was last shown
 * (scrollStates[path]: first visible row and its top offset), or at the top for a new path;</li>
 * <li>(tabList, position): scrolls a row of path tabs so that the tab at position is visible;</li>
 * <li>(page, pager): makes a ViewPager2 as tall as the page's content;</li>
 * <li>(icon, bitmap) / (page-resources row holder, bitmap): shows bitmap in the icon;</li>
 * <li>(page client, url): records a media request (Range header) as the page's video.</li>
 * </ul>
 */
public final class ScrollToPathRunnable implements Runnable {
    private final int kind;
    private final RecyclerView list;
    private final Map<String, ScrollState> scrollStates;
    private final String path;
    private final int position;
    private final ViewPager2 pager;
    private final ImageView icon;
    private final Bitmap bitmap;
    private app.browser.BrowserWebViewClient client;

    private ScrollToPathRunnable(int kind, RecyclerView list, Map<String, ScrollState> scrollStates,
                                 String path, int position, ViewPager2 pager, ImageView icon, Bitmap bitmap) {
        this.kind = kind;
        this.list = list;
        this.scrollStates = scrollStates;
        this.path = path;
        this.position = position;
        this.pager = pager;
        this.icon = icon;
        this.bitmap = bitmap;
    }

    /**
     * (page client, url): a media request with a Range header (shouldInterceptRequest) becomes the
     * page's video and is listed among its resources as a video.
     */
    public ScrollToPathRunnable(app.browser.BrowserWebViewClient client, String url) {
        this(5, null, null, url, 0, null, null, null);
        this.client = client;
    }

    public ScrollToPathRunnable(RecyclerView list, Map<String, ScrollState> scrollStates, String path) {
        this(0, list, scrollStates, path, 0, null, null, null);
    }

    public ScrollToPathRunnable(RecyclerView tabList, int position) {
        this(1, tabList, null, null, position, null, null, null);
    }

    public ScrollToPathRunnable(RecyclerView page, ViewPager2 pager) {
        this(2, page, null, null, 0, pager, null, null);
    }

    public ScrollToPathRunnable(ImageView icon, Bitmap bitmap) {
        this(3, null, null, null, 0, null, icon, bitmap);
    }

    /** bitmap into the icon of a page-resources row (item_webres). */
    public ScrollToPathRunnable(RecyclerView.ViewHolder holder, Bitmap bitmap) {
        this(3, null, null, null, 0, null, (ImageView) holder.itemView.findViewById(R.id.item_webres_icon), bitmap);
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ScrollState state = scrollStates == null ? null : scrollStates.get(path);
                RecyclerView.LayoutManager lm = list.getLayoutManager();
                if (state == null) {
                    list.scrollToPosition(0);
                } else if (lm instanceof LinearLayoutManager) {
                    // GridLayoutManager is a LinearLayoutManager too
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(state.position,
                            state.top == null ? 0 : state.top);
                } else {
                    list.scrollToPosition(state.position);
                }
                return;
            }
            case 1:
                if (position >= 0) {
                    list.smoothScrollToPosition(position);
                }
                return;
            case 2: {
                int width = pager.getWidth();
                if (width <= 0) {
                    return;
                }
                list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = list.getMeasuredHeight();
                ViewGroup.LayoutParams params = pager.getLayoutParams();
                if (height > 0 && params != null && params.height != height) {
                    params.height = height;
                    pager.setLayoutParams(params);
                }
                return;
            }
            case 5:
                client.webView.setCurrentVideoUrl(path);
                client.webView.getWebResourceList().put(path, 1);
                return;
            default:
                icon.setImageBitmap(bitmap);
        }
    }
}
