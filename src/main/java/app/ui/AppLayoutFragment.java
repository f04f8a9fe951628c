/*
 * Builds a settings screen whose three tabbed pages arrange two action bar rows, a main menu grid
 * and a context menu list. Each page fragment takes its starting list from ToolbarLayouts when it
 * is constructed. The user reorders items by dragging them, which is handled by an
 * ItemTouchHelper. When a drag ends, the page writes the list to preferences as JSON and stores
 * the list object back on ToolbarLayouts. The host passes the three page instances to its toolbar
 * menu listeners, whose save() calls refill the same list objects from ToolbarLayouts and refresh
 * the adapters. Adapters are only created in onCreateView, so every refresh path null-checks them.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.VDHLayout;

import app.settings.ActionClickListener;
import app.files.ui.HoldTouchListener;
import app.files.ui.MenuAdapter;
import app.base.BaseFragment;
import app.base.FragmentContainer;
import app.dialog.DialogBuilder;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import app.browser.ConfirmActionListener;
import app.model.TabItem;
import app.download.PrefsKt;
import app.download.ToolbarLayouts;
import kotlin.Unit;

public final class AppLayoutFragment extends BaseFragment {
    public static final int STABILITY;
    public static final int DEFAULT_INT = 0;

    static {
        STABILITY = 0;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle state) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // Inflated without attaching to the parent; at the end it is added to the inherited
        // container instead.
        View inflate = inflater.inflate(R.layout.fragment_applayout, parent, false);
        Toolbar toolbar = (Toolbar) inflate.findViewById(R.id.fv_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getString(R.string.setting_title_app_layout));
        }
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        }
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        }
        ViewPager2 viewPager2 = (ViewPager2) inflate.findViewById(R.id.fv_viewPager2);
        TabLayout tabLayout = (TabLayout) inflate.findViewById(R.id.fv_tabLayout);
        // The three pages are created here and kept as locals, so the pager and both reset menu
        // listeners receive the very same instances.
        ActionBarSortFragment actionBarSortFragment = new ActionBarSortFragment();
        MainMenuSortFragment mainMenuSortFragment = new MainMenuSortFragment();
        ContextMenuSortFragment contextMenuSortFragment = new ContextMenuSortFragment();
        List<Fragment> arrayList = new ArrayList<>();
        arrayList.add(actionBarSortFragment);
        arrayList.add(mainMenuSortFragment);
        arrayList.add(contextMenuSortFragment);
        viewPager2.setAdapter(new ActionBarPagerAdapter(arrayList, this));
        // A limit of 3 puts every other page within the retained range from any position, so all
        // three pages keep their views and adapters instead of dropping them when the user swipes
        // away.
        viewPager2.setOffscreenPageLimit(3);
        // Titles are given in the same order as the page list, so tab n labels page n.
        new TabLayoutMediator(tabLayout, viewPager2, new TabConfigurator(new String[]{getString(R.string.app_layout_tab_actionbar), getString(R.string.app_layout_tab_main_menu), getString(R.string.app_layout_tab_context_menu)}, 0)).attach();
        // The single reset item gets the pager along with all three pages; the reset-all item
        // below gets only the pages.
        toolbar.getMenu().add(getString(R.string.action_menu_reset)).setOnMenuItemClickListener(new ViewPagerMenuListener(viewPager2, actionBarSortFragment, mainMenuSortFragment, contextMenuSortFragment, this));
        toolbar.getMenu().add(getString(R.string.action_reset_all)).setOnMenuItemClickListener(new ScriptSaveListener(actionBarSortFragment, mainMenuSortFragment, contextMenuSortFragment, this));
        // container is inherited from BaseFragment. The inflated layout is added to it and
        // recorded as its content view, along with this fragment as its owner. The container, not
        // the layout, is returned as this fragment's view.
        FragmentContainer container = this.container;
        container.addView(inflate);
        container.fragment = this;
        container.contentView = inflate;
        return this.container;
    }

    /**
     * First page: two reorderable icon rows backed by actionBarItems1 and actionBarItems2, a
     * dialog per gesture key, and a radio choice between two layouts.
     */
    public static final class ActionBarSortFragment extends Fragment {
        public static final int STABILITY;
        public static final int DEFAULT_INT = 0;
        /**
         * Set in onCreateView and null until then, which is why resetSettings and the drag
         * callbacks check them before notifying.
         */
        public RecyclerView.Adapter<?> actionBarAdapter1;
        public RecyclerView.Adapter<?> actionBarAdapter2;
        /**
         * Final, so a reset refills each list in place rather than replacing it. After a drag,
         * clearView stores this same object on ToolbarLayouts, so from then on both share one
         * list.
         */
        public final List<String> actionBarItems1;
        public final List<String> actionBarItems2;

        static {
            STABILITY = 0;
        }

        /**
         * Runs when the host builds the pages, before any view exists, so the lists are ready for
         * the adapters created in onCreateView.
         */
        public ActionBarSortFragment() {
            List<String> actionbar1Items = ToolbarLayouts.getActionbar1Items();
            Intrinsics.checkNotNull(actionbar1Items);
            this.actionBarItems1 = actionbar1Items;
            List<String> actionbar2Items = ToolbarLayouts.getActionbar2Items();
            Intrinsics.checkNotNull(actionbar2Items);
            this.actionBarItems2 = actionbar2Items;
        }

        /**
         * Called by the toolbar's "reset" / "reset all" items (ViewPagerMenuListener,
         * ScriptSaveListener): restores this page's defaults.
         */
        public final void save() {
            resetSettings();
        }

        /**
         * Removes the seven gesture preference keys, so the reads in showGestureDialog fall back
         * to their built-in defaults, and writes 56 under sp_toolbar_height.
         */
        public final void resetSettings() {
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_back)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_forward)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_home)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_tab)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_menu)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_drag_left)).apply();
            PrefsKt.getPrefs().edit().remove(getString(R.string.sp_gesture_drag_right)).apply();
            PrefsKt.putInt("sp_toolbar_height", 56);
            // The bar is reset in ToolbarLayouts first, then this page's list is emptied and
            // refilled from ToolbarLayouts in place. The field is final, and both the adapter and
            // the drag callback read it, so the object must stay the same.
            ToolbarLayouts.resetActionbar1(null);
            this.actionBarItems1.clear();
            List<String> list = this.actionBarItems1;
            List<String> actionbar1Items = ToolbarLayouts.getActionbar1Items();
            Intrinsics.checkNotNull(actionbar1Items);
            list.addAll(actionbar1Items);
            // Null before onCreateView has run; the list is still updated then, and the next bind
            // shows it.
            RecyclerView.Adapter<?> adapter = this.actionBarAdapter1;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            // The second bar goes through the same reset, clear and refill steps with its own list
            // and adapter.
            ToolbarLayouts.resetActionbar2(null);
            this.actionBarItems2.clear();
            List<String> list2 = this.actionBarItems2;
            List<String> actionbar2Items = ToolbarLayouts.getActionbar2Items();
            Intrinsics.checkNotNull(actionbar2Items);
            list2.addAll(actionbar2Items);
            RecyclerView.Adapter<?> adapter2 = this.actionBarAdapter2;
            if (adapter2 != null) {
                adapter2.notifyDataSetChanged();
            }
        }

        /**
         * Shows a single-choice dialog for the gesture named by it (drag_right, drag_left, tab,
         * home, left, menu or right), titled for that gesture and with its stored choice
         * preselected.
         */
        public final void showGestureDialog(String it) {
            int current;
            String str;
            // Currently stored action for the gesture, with its default
            switch (it) {
                case "drag_right": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    // The two drag gestures are read through PrefsKt's own getters, so their
                    // defaults are kept there.
                    current = PrefsKt.getGestureDragRight();
                    break;
                }
                case "drag_left": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getGestureDragLeft();
                    break;
                }
                // These five keys are read directly, with defaults of 7 (tab), 14 (home), 12
                // (left), 16 (menu) and 13 (right) when nothing is stored. Note that left reads
                // sp_gesture_back and right reads sp_gesture_forward.
                case "tab": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getPrefs().getInt(PrefsKt.app.getString(R.string.sp_gesture_tab), 7);
                    break;
                }
                case "home": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getPrefs().getInt(PrefsKt.app.getString(R.string.sp_gesture_home), 14);
                    break;
                }
                case "left": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getPrefs().getInt(PrefsKt.app.getString(R.string.sp_gesture_back), 12);
                    break;
                }
                case "menu": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getPrefs().getInt(PrefsKt.app.getString(R.string.sp_gesture_menu), 16);
                    break;
                }
                case "right": {
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    current = PrefsKt.getPrefs().getInt(PrefsKt.app.getString(R.string.sp_gesture_forward), 13);
                    break;
                }
                // An unknown key preselects index 0 and, in the second switch, gets a null title.
                default:
                    current = 0;
                    break;
            }
            switch (it) {
                case "drag_right":
                    // Titles follow the same key mapping; left and right use the back and forward
                    // titles.
                    str = getString(R.string.setting_title_gesture_drag_right);
                    break;
                case "drag_left":
                    str = getString(R.string.setting_title_gesture_drag_left);
                    break;
                case "tab":
                    str = getString(R.string.setting_title_gesture_tab);
                    break;
                case "home":
                    str = getString(R.string.setting_title_gesture_home);
                    break;
                case "left":
                    str = getString(R.string.setting_title_gesture_back);
                    break;
                case "menu":
                    str = getString(R.string.setting_title_gesture_menu);
                    break;
                case "right":
                    str = getString(R.string.setting_title_gesture_forward);
                    break;
                default:
                    str = null;
                    break;
            }
            DialogBuilder negativeButton = new DialogBuilder(requireContext(), 0);
            negativeButton.setTitle(str);
            // Cancel has no listener and only closes the dialog.
            negativeButton.setNegativeButton(android.R.string.cancel, null);
            ConfirmActionListener confirmActionListener = new ConfirmActionListener(it);
            // current is the checked entry of R.array.setting_entries_gesture, so a stored value
            // must be a valid index into that array.
            negativeButton.setSingleChoiceItems(R.array.setting_entries_gesture, current, confirmActionListener);
            AlertDialog show = negativeButton.create();
            show.show();
            // Called after show(), once the dialog has built its list view, so a checked entry far
            // down the list is scrolled into sight.
            show.getListView().setSelection(current);
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
            View inflate = layoutInflater.inflate(R.layout.fragment_actionbar_sort, viewGroup, false);
            ((Button) inflate.findViewById(R.id.fragment_sort_button)).setOnClickListener(new ActionClickListener(this));
            VDHLayout vDHLayout = (VDHLayout) inflate.findViewById(R.id.fragment_sort_recycler_drag1);
            // Both VDHLayout containers get the same listener type, told apart only by the index 0
            // or 1.
            vDHLayout.setOnChangedListener(new DragDirectionListener(this, 0));
            VDHLayout vDHLayout2 = (VDHLayout) inflate.findViewById(R.id.fragment_sort_recycler_drag2);
            vDHLayout2.setOnChangedListener(new DragDirectionListener(this, 1));
            // style1 and style2 hold the two icon rows; each gets its own adapter and touch helper
            // below.
            RecyclerView recyclerView = (RecyclerView) inflate.findViewById(R.id.fragment_sort_recycler_style1);
            RecyclerView recyclerView2 = (RecyclerView) inflate.findViewById(R.id.fragment_sort_recycler_style2);
            RadioButton radioButton = (RadioButton) inflate.findViewById(R.id.fragment_sort_check1);
            RadioButton radioButton2 = (RadioButton) inflate.findViewById(R.id.fragment_sort_check2);
            // Each radio listener gets its counterpart button and both VDHLayouts.
            radioButton.setOnCheckedChangeListener(new LayoutRadioListener(radioButton2, radioButton, this, vDHLayout, vDHLayout2));
            radioButton2.setOnCheckedChangeListener(new LayoutRadioListener(radioButton, vDHLayout, radioButton2, this, vDHLayout2));
            PrefsKt prefsKt = PrefsKt.INSTANCE;
            // Checking a button after its listener is attached fires that listener, so it runs
            // once for the stored layout. A stored 0 picks the first button; any other value picks
            // the second.
            if (PrefsKt.getAppLayout() == 0) {
                radioButton.setChecked(true);
            } else {
                radioButton2.setChecked(true);
            }
            // One span per item puts every icon in a single row. The span count is fixed here, and
            // GridLayoutManager rejects a count below 1, so the list must not be empty when the
            // view is built.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), this.actionBarItems1.size()));
            recyclerView.addItemDecoration(new ToolbarSpacingDecoration());
            // Reads actionBarItems1 on every call rather than holding a copy, so in-place swaps
            // and refills appear after a notify.
            this.actionBarAdapter1 = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemCount() {
                    return ActionBarSortFragment.this.actionBarItems1.size();
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    ImageView icon = (ImageView) holder.itemView;
                    // Keys other than these five set no image.
                    switch (ActionBarSortFragment.this.actionBarItems1.get(i)) {
                        case "tab":
                            icon.setImageResource(R.drawable.ic_bottom_tab2);
                            break;
                        case "home":
                            icon.setImageResource(R.drawable.ic_bottom_home);
                            break;
                        case "left":
                            icon.setImageResource(R.drawable.ic_bottom_left);
                            break;
                        case "menu":
                            icon.setImageResource(R.drawable.ic_bottom_menu);
                            break;
                        case "right":
                            icon.setImageResource(R.drawable.ic_bottom_right);
                            break;
                        default:
                            break;
                    }
                    ActionBarSortFragment fragment = ActionBarSortFragment.this;
                    // The click listener captures the bound position i. onMove only calls
                    // notifyItemMoved, which moves views without rebinding them, so the
                    // notifyDataSetChanged in clearView is what refreshes these captured positions
                    // after a drag.
                    icon.setOnClickListener(new ToolbarButtonClickListener(fragment, i, 0));
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                    Intrinsics.checkNotNullParameter(parent, "parent");
                    ImageView view = new ImageView(ActionBarSortFragment.this.requireContext());
                    // Icons are built in code; CENTER draws them at their own size, without
                    // stretching, in the middle of the cell.
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    return new ActionBarImageViewHolder(view);
                }
            };
            // 12: drag left and right
            ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(12, 0) {
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    super.clearView(recyclerView, viewHolder);
                    RecyclerView.Adapter<?> adapter = ActionBarSortFragment.this.actionBarAdapter1;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Persist the new order once dragging ends
                    List<String> items = ActionBarSortFragment.this.actionBarItems1;
                    if (items == null) {
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().remove("sp_app_layout_actionbar1").apply();
                    } else {
                        // The order becomes a JSON array string; for example, the list [left,
                        // home, tab] is stored as ["left","home","tab"].
                        JSONArray array = new JSONArray();
                        Iterator<String> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            array.put(iterator.next());
                        }
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().putString("sp_app_layout_actionbar1", array.toString()).apply();
                    }
                    // Puts this very list object on ToolbarLayouts and sets the spChange flag in
                    // PrefsKt.
                    ToolbarLayouts.actionbar1Items = items;
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    PrefsKt.setSpChange(true);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    int fromPosition = from.getBindingAdapterPosition();
                    int toPosition = to.getBindingAdapterPosition();
                    Collections.swap(ActionBarSortFragment.this.actionBarItems1, fromPosition, toPosition);
                    RecyclerView.Adapter<?> adapter = ActionBarSortFragment.this.actionBarAdapter1;
                    if (adapter != null) {
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                }
            });
            recyclerView.setAdapter(this.actionBarAdapter1);
            touchHelper.attachToRecyclerView(recyclerView);
            // Same single-row setup as the first bar, but with ItemSpacingDecoration and
            // MainBarImageViewHolder; both decorations add the same 20-pixel inset.
            recyclerView2.setLayoutManager(new GridLayoutManager(requireContext(), this.actionBarItems2.size()));
            recyclerView2.addItemDecoration(new ItemSpacingDecoration());
            this.actionBarAdapter2 = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @Override
                public int getItemCount() {
                    return ActionBarSortFragment.this.actionBarItems2.size();
                }

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
                    Intrinsics.checkNotNullParameter(holder, "holder");
                    ImageView icon = (ImageView) holder.itemView;
                    // This row knows the keys reload, box, tab, mark and menu; box shows a shape
                    // drawable rather than an icon.
                    switch (ActionBarSortFragment.this.actionBarItems2.get(i)) {
                        case "reload":
                            icon.setImageResource(R.drawable.ic_toolbar_reload);
                            break;
                        case "box":
                            icon.setImageResource(R.drawable.inputbox_shape);
                            break;
                        case "tab":
                            icon.setImageResource(R.drawable.ic_bottom_tab2);
                            break;
                        case "mark":
                            icon.setImageResource(R.drawable.ic_toolbar_star_outline);
                            break;
                        case "menu":
                            icon.setImageResource(R.drawable.ic_bottom_menu);
                            break;
                        default:
                            break;
                    }
                    ActionBarSortFragment fragment = ActionBarSortFragment.this;
                    // The last argument is 1 here and 0 in the first row; it is the only argument
                    // that differs between the two rows.
                    icon.setOnClickListener(new ToolbarButtonClickListener(fragment, i, 1));
                }

                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
                    Intrinsics.checkNotNullParameter(parent, "parent");
                    ImageView view = new ImageView(ActionBarSortFragment.this.requireContext());
                    view.setScaleType(ImageView.ScaleType.CENTER);
                    return new MainBarImageViewHolder(view);
                }
            };
            // Second helper with the same left/right drag flags, working on the second row.
            ItemTouchHelper touchHelper2 = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(12, 0) {
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    super.clearView(recyclerView, viewHolder);
                    RecyclerView.Adapter<?> adapter = ActionBarSortFragment.this.actionBarAdapter2;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    List<String> items = ActionBarSortFragment.this.actionBarItems2;
                    if (items == null) {
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().remove("sp_app_layout_actionbar2").apply();
                    } else {
                        JSONArray array = new JSONArray();
                        Iterator<String> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            array.put(iterator.next());
                        }
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().putString("sp_app_layout_actionbar2", array.toString()).apply();
                    }
                    ToolbarLayouts.actionbar2Items = items;
                    PrefsKt prefsKt = PrefsKt.INSTANCE;
                    PrefsKt.setSpChange(true);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    int fromPosition = from.getBindingAdapterPosition();
                    int toPosition = to.getBindingAdapterPosition();
                    Collections.swap(ActionBarSortFragment.this.actionBarItems2, fromPosition, toPosition);
                    RecyclerView.Adapter<?> adapter = ActionBarSortFragment.this.actionBarAdapter2;
                    if (adapter != null) {
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                }
            });
            recyclerView2.setAdapter(this.actionBarAdapter2);
            touchHelper2.attachToRecyclerView(recyclerView2);
            return inflate;
        }
    }

    /**
     * Shows context menu entries as rows, each with a title, a check box and a drag handle. It
     * holds the list it was given, so the sort page's swaps and resets appear here after a notify.
     */
    public static final class ContextMenuAdapter extends RecyclerView.Adapter {
        /**
         * Drag-start hook taking a row holder. ContextMenuSortFragment sets it to a
         * StartDragCallback after attaching its ItemTouchHelper; before that it is null.
         */
        public Function1<? super ViewHolder, Unit> onDragStart;
        public int selectedPosition;
        public final List<TabItem> items;

        public ContextMenuAdapter(List<TabItem> list) {
            Intrinsics.checkNotNullParameter(list, "list");
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ViewHolder viewHolder = (ViewHolder) holder;
            Intrinsics.checkNotNullParameter(viewHolder, "holder");
            // Only the handle gets the touch listener, built from this adapter and the holder; a
            // tap on the row itself goes to ActionClickListener2 below.
            viewHolder.dragHandle.setOnTouchListener(new HoldTouchListener(this, viewHolder));
            String id = this.items.get(i).id;
            String str;
            // The twelve known ids map to localized strings; a null id or any other id gives an
            // empty title.
            if (id != null) {
                switch (id) {
                    case "bg_tab":
                        str = viewHolder.itemView.getContext().getString(R.string.background_open);
                        break;
                    case "search_img":
                        str = viewHolder.itemView.getContext().getString(R.string.image_search);
                        break;
                    case "open_img":
                        str = viewHolder.itemView.getContext().getString(R.string.open_image);
                        break;
                    case "share":
                        str = viewHolder.itemView.getContext().getString(R.string.share_link);
                        break;
                    case "copy_img_link":
                        str = viewHolder.itemView.getContext().getString(R.string.copy_image_url);
                        break;
                    case "select_text":
                        str = viewHolder.itemView.getContext().getString(R.string.free_copy);
                        break;
                    case "mark_ad":
                        str = viewHolder.itemView.getContext().getString(R.string.adguard);
                        break;
                    case "qrcode_scan":
                        str = viewHolder.itemView.getContext().getString(R.string.qrcode_scan);
                        break;
                    case "download":
                        str = viewHolder.itemView.getContext().getString(R.string.download_link);
                        break;
                    case "copy_link":
                        str = viewHolder.itemView.getContext().getString(R.string.copy_link);
                        break;
                    case "copy_text":
                        str = viewHolder.itemView.getContext().getString(R.string.copy_text);
                        break;
                    case "new_tab":
                        str = viewHolder.itemView.getContext().getString(R.string.new_tab_open);
                        break;
                    default:
                        str = "";
                        break;
                }
            } else {
                str = "";
            }
            Intrinsics.checkNotNullExpressionValue(str, "when (list[position].tit\u2026 else -> \"\"\n            }");
            viewHolder.titleView.setText(str);
            // The check box mirrors the item's active flag. The row's click listener is given the
            // holder, this adapter and the bound position i.
            viewHolder.checkBox.setChecked(this.items.get(i).active);
            viewHolder.itemView.setOnClickListener(new ActionClickListener2(viewHolder, this, i));
        }

        /**
         * Each row is inflated from item_longmenu_sort without attaching it, because RecyclerView
         * attaches rows itself.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            Intrinsics.checkNotNullParameter(viewGroup, "parent");
            View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_longmenu_sort, viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context).inf\u2026menu_sort, parent, false)");
            return new ViewHolder(inflate);
        }

        public final class ViewHolder extends RecyclerView.ViewHolder {
            public TextView titleView;
            public CheckBox checkBox;
            public ImageView dragHandle;

            /**
             * Looks up the three child views once per holder; checkNotNullExpressionValue throws
             * at once if the layout lacks any of them.
             */
            public ViewHolder(View view) {
                super(view);
                View title = view.findViewById(R.id.item_title);
                Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.item_title)");
                this.titleView = (TextView) title;
                View check = view.findViewById(R.id.item_checkbox);
                Intrinsics.checkNotNullExpressionValue(check, "itemView.findViewById(R.id.item_checkbox)");
                this.checkBox = (CheckBox) check;
                View drag = view.findViewById(R.id.item_drag);
                Intrinsics.checkNotNullExpressionValue(drag, "itemView.findViewById(R.id.item_drag)");
                this.dragHandle = (ImageView) drag;
            }
        }
    }

    /**
     * Third page: a vertical list of TabItem entries, reordered by dragging each row's handle.
     */
    public static final class ContextMenuSortFragment extends Fragment {
        public ContextMenuAdapter contextMenuAdapter;
        /**
         * Taken from ToolbarLayouts at construction. It is refilled in place by resetItems, since
         * the field is final and the adapter holds this same list.
         */
        public final List<TabItem> contextMenuItems;

        public ContextMenuSortFragment() {
            List<TabItem> contextMenuItems2 = ToolbarLayouts.getContextMenuItems();
            Intrinsics.checkNotNull(contextMenuItems2);
            this.contextMenuItems = contextMenuItems2;
        }

        /**
         * Called by the toolbar's "reset" / "reset all" items (ViewPagerMenuListener,
         * ScriptSaveListener): restores this page's defaults.
         */
        public final void save() {
            resetItems();
        }

        public final void resetItems() {
            // Resets the context menu in ToolbarLayouts, then refills this list from it. The
            // adapter is null until onCreateView, so the refresh is skipped before then.
            ToolbarLayouts.resetContextMenu(null);
            this.contextMenuItems.clear();
            List<TabItem> list = this.contextMenuItems;
            List<TabItem> contextMenuItems2 = ToolbarLayouts.getContextMenuItems();
            Intrinsics.checkNotNull(contextMenuItems2);
            list.addAll(contextMenuItems2);
            RecyclerView.Adapter adapter = this.contextMenuAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
            // The page is a bare RecyclerView built in code, laid out by a LinearLayoutManager
            // with orientation 1 (vertical) and not reversed.
            RecyclerView recyclerView = new RecyclerView(requireContext(), null);
            requireContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
            List<TabItem> items = this.contextMenuItems;
            // The adapter wraps the same list object, so swaps in onMove change what it shows.
            this.contextMenuAdapter = new ContextMenuAdapter(items);
            // 3: drag up and down
            ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(3, 0) {
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // JSONObject.put declares the checked JSONException, which clearView cannot
                    // declare, so the whole body is wrapped and any failure is passed on through
                    // rethrow.
                    try {
                        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                        super.clearView(recyclerView, viewHolder);
                        RecyclerView.Adapter adapter = ContextMenuSortFragment.this.contextMenuAdapter;
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        // Stored as one JSON object per line
                        List<TabItem> items = ContextMenuSortFragment.this.contextMenuItems;
                        if (items == null) {
                            PrefsKt prefsKt = PrefsKt.INSTANCE;
                            PrefsKt.getPrefs().edit().remove("sp_app_layout_context_menu").apply();
                        } else {
                            StringBuilder builder = new StringBuilder();
                            // One JSONObject is reused. Each put replaces the previous value, and
                            // put with a null id removes the id key, so nothing carries over into
                            // the next line. For example, two items give
                            // {"id":"share","active":true} and {"id":"copy_link","active":false},
                            // each followed by a newline.
                            JSONObject object = new JSONObject();
                            for (TabItem item : items) {
                                object.put("id", item.id);
                                object.put("active", item.active);
                                builder.append(object.toString());
                                builder.append('\n');
                            }
                            PrefsKt prefsKt = PrefsKt.INSTANCE;
                            PrefsKt.getPrefs().edit().putString("sp_app_layout_context_menu", builder.toString()).apply();
                        }
                        // As on the action bar page, ToolbarLayouts now holds this page's own list
                        // object.
                        ToolbarLayouts.contextMenuItems = items;
                    } catch (Throwable thrown) {
                        // rethrow never returns normally; the throw here only marks this path as
                        // ending.
                        throw rethrow(thrown);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    // In a one-column vertical list the swap-and-notify step works as it does in
                    // the action bar rows.
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    int fromPosition = from.getBindingAdapterPosition();
                    int toPosition = to.getBindingAdapterPosition();
                    Collections.swap(ContextMenuSortFragment.this.contextMenuItems, fromPosition, toPosition);
                    RecyclerView.Adapter adapter = ContextMenuSortFragment.this.contextMenuAdapter;
                    if (adapter != null) {
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                }

                // Rethrows a checked exception without wrapping it
                @SuppressWarnings("unchecked")
                private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                    throw (T) thrown;
                }
            };
            // Built from the callback above and attached only after the adapter is set.
            ItemTouchHelper oVar = new ItemTouchHelper(callback);
            recyclerView.setAdapter(this.contextMenuAdapter);
            oVar.attachToRecyclerView(recyclerView);
            ContextMenuAdapter contextMenuAdapter2 = this.contextMenuAdapter;
            if (contextMenuAdapter2 != null) {
                // From here on, a holder handed to onDragStart is passed to this helper's
                // startDrag.
                contextMenuAdapter2.onDragStart = new StartDragCallback(oVar);
            }
            return recyclerView;
        }
    }

    /**
     * Second page: a five-column grid of main menu keys that can be dragged in every direction.
     */
    public static final class MainMenuSortFragment extends Fragment {
        public MenuAdapter mainMenuAdapter;
        /**
         * Refilled in place by resetItems and stored on ToolbarLayouts by clearView; MenuAdapter
         * is built over this same list.
         */
        public final List<String> mainMenuItems;

        public MainMenuSortFragment() {
            List<String> mainMenuItems2 = ToolbarLayouts.getMainMenuItems();
            Intrinsics.checkNotNull(mainMenuItems2);
            this.mainMenuItems = mainMenuItems2;
        }

        /**
         * Called by the toolbar's "reset" / "reset all" items (ViewPagerMenuListener,
         * ScriptSaveListener): restores this page's defaults.
         */
        public final void save() {
            resetItems();
        }

        public final void resetItems() {
            // Same reset sequence as the context menu page: reset in ToolbarLayouts, refill this
            // list from it, then refresh the adapter if it exists.
            ToolbarLayouts.resetMainMenu(null);
            this.mainMenuItems.clear();
            List<String> list = this.mainMenuItems;
            List<String> mainMenuItems2 = ToolbarLayouts.getMainMenuItems();
            Intrinsics.checkNotNull(mainMenuItems2);
            list.addAll(mainMenuItems2);
            RecyclerView.Adapter adapter = this.mainMenuAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
            Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
            RecyclerView recyclerView = new RecyclerView(requireContext(), null);
            // Five columns, not tied to the item count, so the items wrap onto as many rows as
            // needed.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 5));
            (this.mainMenuAdapter = new MenuAdapter(this.mainMenuItems)).sortMode = true;
            // 15: drag in every direction
            ItemTouchHelper oVar = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(15, 0) {
                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    super.clearView(recyclerView, viewHolder);
                    RecyclerView.Adapter adapter = MainMenuSortFragment.this.mainMenuAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    List<String> items = MainMenuSortFragment.this.mainMenuItems;
                    if (items == null) {
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().remove("sp_app_layout_main_menu").apply();
                    } else {
                        JSONArray array = new JSONArray();
                        Iterator<String> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            array.put(iterator.next());
                        }
                        PrefsKt prefsKt = PrefsKt.INSTANCE;
                        PrefsKt.getPrefs().edit().putString("sp_app_layout_main_menu", array.toString()).apply();
                    }
                    ToolbarLayouts.mainMenuItems = items;
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    int fromPosition = from.getBindingAdapterPosition();
                    int toPosition = to.getBindingAdapterPosition();
                    // Shift the moved item step by step so the others keep their order
                    if (fromPosition < toPosition) {
                        // Forward: moving from 1 to 4 in [a,b,c,d,e] swaps (1,2), (2,3) and (3,4),
                        // giving [a,c,d,e,b].
                        if (fromPosition < toPosition) {
                            int i = fromPosition;
                            while (true) {
                                int next = i + 1;
                                Collections.swap(MainMenuSortFragment.this.mainMenuItems, i, next);
                                if (next >= toPosition) {
                                    break;
                                }
                                i = next;
                            }
                        }
                    } else {
                        // Backward: last is one past to. Moving from 4 to 1, last is 2, and the
                        // swaps (4,3), (3,2) and (2,1) give [a,e,b,c,d]. When from equals to, last
                        // exceeds from and nothing is swapped.
                        int last = toPosition + 1;
                        if (last <= fromPosition) {
                            int i = fromPosition;
                            while (true) {
                                int previous = i - 1;
                                Collections.swap(MainMenuSortFragment.this.mainMenuItems, i, previous);
                                if (i == last) {
                                    break;
                                }
                                i = previous;
                            }
                        }
                    }
                    RecyclerView.Adapter adapter = MainMenuSortFragment.this.mainMenuAdapter;
                    if (adapter != null) {
                        // One notifyItemMoved matches the whole shift, because the list change is
                        // exactly one item moving from fromPosition to toPosition.
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                }
            });
            recyclerView.setAdapter(this.mainMenuAdapter);
            oVar.attachToRecyclerView(recyclerView);
            return recyclerView;
        }
    }
}
