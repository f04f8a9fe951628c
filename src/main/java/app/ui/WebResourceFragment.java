/*
 * Shows a page's resource URLs in seven tabs. A map from URL to type code is split into one list
 * per code from 0 to 6, and each list feeds a ResourceListFragment. A ViewPager2 with
 * WebResourcePagerAdapter and a TabLayoutMediator bind those pages to tab titles that carry item
 * counts. Tapping a row sends its URL back under the browser request key and pops the back stack.
 * A long press builds a context menu whose entries depend on the resource type and on which block
 * or allow rules already exist. The tab opened first comes from the constructor, or else from
 * whether any videos were found.
 */
package app.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.base.BaseFragment;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.files.ui.WebResourceAdapter;
import app.model.WebResourceItem;
import app.recycler.LongPressTouchListener;
import app.widget.RecyclerDecorations;
import kotlin.Pair;
import kotlin.Unit;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.widget.BaseRecyclerView;

/**
 * 按类型（音频、视频、图片、JS、CSS、其它、已拦截）分页展示网页资源。
 */
public final class WebResourceFragment extends BaseFragment {

    public static final int DEFAULT_TAB = 0;

    /**
     * Maps each URL to its type code from 0 to 6; the map's iteration order sets the row order
     * within each tab. It is read only in onViewCreated, so later changes show only when the view
     * is rebuilt.
     */
    public Map<String, Integer> resourcesByUrl;

    /**
     * The page index to open; 0 means no explicit choice, in which case the video tab is preferred
     * when it has items.
     */
    public final int initialTab;

    /**
     * One tab's page: a vertical list of resources with tap and long-press handling, backed by the
     * list it was given, which it does not copy.
     */
    public static final class ResourceListFragment extends Fragment {

        /**
         * Adapter positions index straight into this list, so it must stay in the order the
         * adapter shows.
         */
        public final List<WebResourceItem> resources;
        /**
         * The last menu built by the long-press handler, kept so that onPause can close it.
         */
        public ContextMenu contextMenu;

        /**
         * The no-argument form gives an empty page, e.g. when the framework recreates the fragment
         * without its list.
         */
        public ResourceListFragment() {
            this(new ArrayList<>());
        }

        public ResourceListFragment(List<WebResourceItem> resources) {
            this.resources = resources;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            BaseRecyclerView recyclerView = new BaseRecyclerView(requireContext());
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setAdapter(new WebResourceAdapter(requireContext(), resources));

            // 点击条目：让浏览器加载该地址并退出当前页面
            RecyclerDecorations.setOnItemClickListener(recyclerView, (holder, i) -> {
                // The result goes through the activity's fragment manager, so a listener
                // registered there for requestKey_browser receives the URL under
                // bundleKey_loadUrl; both this step and the pop below are skipped while the
                // fragment has no activity.
                FragmentActivity activity = getActivity();
                FragmentManager fragmentManager = activity != null ? activity.getSupportFragmentManager() : null;
                if (fragmentManager != null) {
                    fragmentManager.setFragmentResult("requestKey_browser", BundleKt.bundleOf(new Pair<>("bundleKey_loadUrl", resources.get(i).url)));
                }
                FragmentActivity activity2 = getActivity();
                FragmentManager fragmentManager2 = activity2 != null ? activity2.getSupportFragmentManager() : null;
                if (fragmentManager2 != null) {
                    fragmentManager2.popBackStack();
                }
                return Unit.INSTANCE;
            });
            // 长按条目：构建上下文菜单
            recyclerView.addOnChildAttachStateChangeListener(new LongPressTouchListener((menu, i) -> {
                // Rebuilt on every long press: each entry reads the URL at position i when the
                // menu is built, and the labels reflect the rules stored at that moment.
                contextMenu = menu;
                RuleDao ruleDao = AppDatabase.getInstance().getRuleDao();
                String url = resources.get(i).url;
                // The ints paired with MediaMenuClickListener here go with these labels: 0 copy
                // link, 1 download, 2 floating play, 3 internal player, 5 m3u8 download; external
                // open uses the two-argument constructor.
                menu.add(getString(R.string.action_copy_link)).setOnMenuItemClickListener(new MediaMenuClickListener(this, url, 0));
                menu.add(getString(R.string.background_open)).setOnMenuItemClickListener(new ActionMenuClickListener(this, i));
                // Rules use adblock-style syntax: "|" plus the URL anchors the exact address,
                // "||host^" covers the whole domain (e.g. "||cdn.example.com^"), and "@@" plus the
                // URL is an exception; each label changes to its undo form when findByUrl already
                // finds that rule.
                String blockRuleUrl = "|" + url;
                // The cast expects getRuleDao to return a RuleDaoImpl; any other implementation
                // throws ClassCastException here.
                RuleDaoImpl ruleDaoImpl = (RuleDaoImpl) ruleDao;
                MenuItem blockRuleItem = menu.add(getString(ruleDaoImpl.findByUrl(blockRuleUrl) != null ? R.string.action_unblock_link : R.string.action_block_link));
                // BlockMenuClickListener is passed 0 with the link entry, 1 with the domain entry
                // and 2 with the allow-list entry.
                blockRuleItem.setOnMenuItemClickListener(new BlockMenuClickListener(url, ruleDaoImpl, this, 0));
                Uri uri = Uri.parse(url);
                String domainRuleUrl = "||" + uri.getHost() + "^";
                MenuItem domainRuleItem = menu.add(getString(ruleDaoImpl.findByUrl(domainRuleUrl) != null ? R.string.action_unblock_domain : R.string.action_block_domain));
                domainRuleItem.setOnMenuItemClickListener(new BlockMenuClickListener(url, ruleDaoImpl, this, 1));
                menu.add(getString(R.string.action_menu_download)).setOnMenuItemClickListener(new MediaMenuClickListener(this, url, 1));
                // The allow-list entry appears only for type 6, the blocked tab.
                if (resources.get(i).type == 6) {
                    String whiteRuleUrl = "@@" + url;
                    MenuItem whiteRuleItem = menu.add(getString(ruleDaoImpl.findByUrl(whiteRuleUrl) != null ? R.string.action_remove_white : R.string.action_add_white));
                    whiteRuleItem.setOnMenuItemClickListener(new BlockMenuClickListener(url, ruleDaoImpl, this, 2));
                }
                // Player and external-open entries appear only for types 0 and 1 (audio and
                // video); the m3u8 download entry also needs ".m3u8" in the URL, matched
                // case-sensitively because ignoreCase is false.
                if (resources.get(i).type == 0 || resources.get(i).type == 1) {
                    menu.add(getString(R.string.action_call_floating_play)).setOnMenuItemClickListener(new MediaMenuClickListener(this, url, 2));
                    menu.add(getString(R.string.action_call_internal_player_open)).setOnMenuItemClickListener(new MediaMenuClickListener(this, url, 3));
                    menu.add(getString(R.string.action_call_external_open)).setOnMenuItemClickListener(new MediaMenuClickListener(url, this));
                    if (kotlin.text.StringsKt.contains(url, ".m3u8", false)) {
                        menu.add(getString(R.string.action_call_m3u8_download)).setOnMenuItemClickListener(new MediaMenuClickListener(this, url, 5));
                    }
                }
                return Unit.INSTANCE;
            }, recyclerView));
            return recyclerView;
        }

        @Override
        public void onPause() {
            super.onPause();
            if (contextMenu != null) {
                contextMenu.close();
            }
        }
    }

    // 构造函数
    public WebResourceFragment(Map<String, Integer> resourcesByUrl, int initialTab) {
        this.resourcesByUrl = resourcesByUrl;
        this.initialTab = initialTab;
    }

    // defaultsMask 第 1 位：resourcesByUrl 取 null；第 2 位：initialTab 取 0
    public WebResourceFragment(Map<String, Integer> resourcesByUrl, int initialTab, int defaultsMask) {
        // For example, mask 2 keeps the map and opens the first tab, and mask 0 keeps both
        // arguments.
        this((defaultsMask & 1) != 0 ? null : resourcesByUrl, (defaultsMask & 2) != 0 ? 0 : initialTab);
    }

    // A fragment the system recreates has no page to list: it starts with no resources.
    public WebResourceFragment() {
        this(new LinkedHashMap<>(), 0);
    }

    @Override // 状态保存
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("SWIPEBACKFRAGMENT_STATE_SAVE_IS_HIDDEN", isHidden());
        outState.clear();
    }

    @Override // 视图创建
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both views come from fragment_web_resource, inflated in onCreateView.
        TabLayout tabLayout = view.findViewById(R.id.webRes_tabLayout);
        ViewPager2 viewPager = view.findViewById(R.id.webRes_viewPager2);
        // 1. 按照类型过滤 ResourceItem
        List<WebResourceItem> audioList    = filterAndMapToList(resourcesByUrl, 0);
        // Codes 0 to 6 each fill one list, so a URL whose code is outside that range appears in no
        // tab.
        List<WebResourceItem> videoList    = filterAndMapToList(resourcesByUrl, 1);
        List<WebResourceItem> imageList    = filterAndMapToList(resourcesByUrl, 2);
        List<WebResourceItem> jsList       = filterAndMapToList(resourcesByUrl, 3);
        List<WebResourceItem> cssList      = filterAndMapToList(resourcesByUrl, 4);
        List<WebResourceItem> otherList    = filterAndMapToList(resourcesByUrl, 5);
        List<WebResourceItem> blockedList  = filterAndMapToList(resourcesByUrl, 6);

        // ✅ 2. 初始化 ViewPager2 + Adapter
        List<ResourceListFragment> prepList = new ArrayList<>();
        // List order is page order, and TAB_TITLES below is built in the same order.
        prepList.add(new ResourceListFragment(audioList));
        prepList.add(new ResourceListFragment(videoList));
        prepList.add(new ResourceListFragment(imageList));
        prepList.add(new ResourceListFragment(jsList));
        prepList.add(new ResourceListFragment(cssList));
        prepList.add(new ResourceListFragment(otherList));
        prepList.add(new ResourceListFragment(blockedList));

        // Because this fragment owns the adapter, the pages live in its child fragment manager and
        // follow its lifecycle.
        WebResourcePagerAdapter pagerAdapter = new WebResourcePagerAdapter(
                prepList, this);
        viewPager.setAdapter(pagerAdapter);

        // ✅ 3. 如果有 initialTab 参数，初始化选中标签页
        if (initialTab != 0) {
            // smoothScroll false jumps straight to the page; e.g. initialTab 2 opens images, while
            // initialTab 0 with three videos opens tab 1.
            viewPager.setCurrentItem(initialTab, false);
        } else if (!videoList.isEmpty()) {    // 否则有视频时选中视频标签页
            viewPager.setCurrentItem(1, false);
        }

        // ✅ 4. 使用 TabLayoutMediator 自动连接
        String audioTitle = (audioList.isEmpty()) ?
                getString(R.string.action_audio) : String.format(getString(R.string.action_include_audio), audioList.size());
        // A non-empty tab fills the include format string with its count, e.g. four videos put 4
        // in the placeholder; an empty tab shows the plain label.
        String videoTitle = (videoList.isEmpty()) ?
                getString(R.string.action_video) : String.format(getString(R.string.action_include_video), videoList.size());
        String imageTitle = (imageList.isEmpty()) ?
                getString(R.string.action_image) : String.format(getString(R.string.action_include_image), imageList.size());
        String jsTitle    = (jsList.isEmpty()) ?
                getString(R.string.action_js) : String.format(getString(R.string.action_include_js), jsList.size());
        String cssTitle   = (cssList.isEmpty()) ?
                getString(R.string.action_css) : String.format(getString(R.string.action_include_css), cssList.size());
        String otherTitle = (otherList.isEmpty()) ?
                getString(R.string.action_other) : String.format(getString(R.string.action_include_other), otherList.size());
        String blockedTitle = (blockedList.isEmpty()) ?
                getString(R.string.action_blocked) : String.format(getString(R.string.action_include_blocked), blockedList.size());

        // Index i must name page i of prepList, so the order here has to match the order in which
        // the pages were added.
        String[] TAB_TITLES = new String[]{
                audioTitle, videoTitle, imageTitle, jsTitle, cssTitle, otherTitle, blockedTitle
        };

        // attach must run after setAdapter, because the mediator reads the pager's adapter when it
        // attaches and then keeps tabs and pages in step both ways.
        new TabLayoutMediator(tabLayout, viewPager, new TabConfigurator(TAB_TITLES, 2)).attach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return wrapView(inflater.inflate(R.layout.fragment_web_resource, container, false));
    }

    // 取出类型为 type 的资源，按遍历顺序转换成列表项
    private static List<WebResourceItem> filterAndMapToList(Map<String, Integer> resources, int type) {
        // Works in two passes: first it keeps matching entries in a LinkedHashMap to preserve
        // source order, then it turns each one into a WebResourceItem.
        Map<String, Integer> filtered = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : resources.entrySet()) {
            // Unboxing the value throws NullPointerException if the map holds a null type.
            if (entry.getValue() == type) {
                filtered.put(entry.getKey(), entry.getValue());
            }
        }
        Collection<WebResourceItem> items = new ArrayList<>(filtered.size());
        for (Map.Entry<String, Integer> entry : filtered.entrySet()) {
            items.add(new WebResourceItem(entry.getValue(), entry.getKey(), null, null, null, 28));
        }
        return kotlin.collections.CollectionsKt.toList(items);
    }
}
