/*
 * Shows a list of images as a four-column thumbnail grid with a download-all action and a
 * multi-select mode, plus a nested pager fragment that shows them one at a time. The selection
 * lives in selectedPhotos, keyed by adapter position. The grid adapter reads it on every bind to
 * show or hide the check mark, the action-mode callback fills and empties it, and ending the
 * action mode clears it and rebinds every cell. Both download paths go through
 * showFolderNameDialog, which hands the chosen list and a completion callback to a button
 * listener. The viewer can auto-advance on a main-thread Handler loop.
 */
package app.ui;

import static java.util.Objects.requireNonNull;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.OnBackPressedDispatcher;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Collections;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.BaseRecyclerView;
import org.dalvolor.b2.widget.ToolbarActionMode;

import app.base.BaseFragment;
import app.model.ImageLink;
import app.settings.ActionClickListener;
import app.ui2.CallbackDispatcher;

public final class PhotoGridFragment extends BaseFragment {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Kept by reference, not copied. Positions in the adapter and in selectedPhotos index into
     * this list, so its order must hold while the grid is shown.
     */
    public final List<ImageLink> photos;
    /**
     * Maps adapter position to selected image. A key is present exactly when that cell shows its
     * check mark after its next bind.
     */
    public final ArrayMap<Integer, ImageLink> selectedPhotos = new ArrayMap<>();
    /**
     * Stops a second tap on the toolbar select item from starting a second action mode.
     * onDestroyActionMode resets it.
     */
    public boolean multiSelectMode;
    public ToolbarActionMode toolbar;
    /**
     * Created in onViewCreated. The action-mode callback reaches it through requireNonNull, so
     * using it before the view exists fails at once.
     */
    public RecyclerView.Adapter<?> adapter;

    /**
     * The no-argument form the framework needs to recreate a fragment. The grid is then empty.
     */
    public PhotoGridFragment() {
        this(Collections.emptyList());
    }

    public PhotoGridFragment(List<ImageLink> list) {
        photos = list;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.context_menu_pic_mode));
        // 顶栏菜单
        toolbar.getMenu().add(0, 0, 0, getString(R.string.action_download_all)).
                setIcon(R.drawable.ic_nav_download).setShowAsAction(2);
        toolbar.getMenu().add(0, 1, 1, "选择").
                setIcon(R.drawable.ic_baseline_select_all_24).setShowAsAction(2);
        // Item 0 downloads the whole list. Item 1 enters multi-select only when it is not already
        // active, because multiSelectMode stays true until the action mode is destroyed.
        toolbar.setOnMenuItemClickListener(item -> {
            switch (item.getItemId()) {
                case 0: //下载
                    showFolderNameDialog(this, photos, new SavedToAlbumAction(this));
                    break;
                case 1: //选择
                    if (!multiSelectMode) {
                        multiSelectMode = true;
                        toolbar.startActionMode(multiSelectCallback);
                    }
                    break;
            }
            return true;
        });
        BaseRecyclerView list = view.findViewById(R.id.recyclerView);
        // Four columns. With the decoration's 20-pixel inset on every side, adjacent thumbnails
        // sit 40 pixels apart.
        list.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        list.addItemDecoration(new GridSpacingDecoration());
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public int getItemCount() {
                return photos.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ImageView thumb = holder.itemView.findViewById(R.id.photo_view_thumb);
                ImageView check = holder.itemView.findViewById(R.id.photo_view_check);
                // Both branches set visibility because holders are recycled: a holder that last
                // showed a selected cell must be reset when it is bound to an unselected one.
                if (selectedPhotos.containsKey(position)) {
                    check.setVisibility(View.VISIBLE);
                } else {
                    check.setVisibility(View.GONE);
                }
                ImageLink link = photos.get(position);
                // Images of type 0 load their src, and every other type loads its thumb. The
                // half-size thumbnail request shows a quick preview first, and the same drawable
                // covers both loading and failure.
                Glide.with(requireContext()).asBitmap().load(link.type == 0 ?
                        link.src : link.thumb).thumbnail(0.5f).placeholder(R.drawable.notfound).error(R.drawable.notfound).centerCrop().into(thumb);
                // Listeners are replaced on every bind, so they carry this cell's current position
                // and check view rather than those from an earlier binding of the same holder.
                holder.itemView.setOnClickListener(new ActionClickListener2(PhotoGridFragment.this, position, check));
                holder.itemView.setOnLongClickListener(new ItemLongClickListener(PhotoGridFragment.this, position, check));
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView attaches the view itself. The parent
                // is still passed so the item layout's own layout params are applied.
                return new PhotoThumbHolder(LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.item_photo_thumb, parent, false));
            }
        };
        list.setAdapter(adapter);
    }

    /**
     * Drives the toolbar action mode while multi-select is on. Its ids match those added in
     * onCreateActionMode: 0 downloads the selection and 1 toggles select-all.
     */
    public final ToolbarActionMode.ActionModeCallback multiSelectCallback = new ToolbarActionMode.ActionModeCallback() {
        @Override
        public boolean onMenuItemClicked(ToolbarActionMode c, MenuItem item) {
            switch (item.getItemId()) {
                case 0: // 下载
                    // The selected values are copied into a new list, so the dialog keeps its own
                    // data even though onDestroyActionMode clears selectedPhotos.
                    showFolderNameDialog(PhotoGridFragment.this,
                            CollectionsKt.toList(selectedPhotos.values()), new SaveSuccessAction(PhotoGridFragment.this));
                    c.finishActionMode();
                    break;
                case 1: // select or unselect all
                    // With nothing selected, every position is added. With any selection at all,
                    // every selected position is removed. For example, with 3 of 10 cells
                    // selected, the item clears those 3 rather than completing the set.
                    if (selectedPhotos.size() == 0) {
                        for (int i = 0; i < photos.size(); i++) {
                            if (selectedPhotos.containsKey(i)) continue;
                            // put data and update UI
                            selectedPhotos.put(i, photos.get(i));
                            // This adapter does not override the payload form of onBindViewHolder,
                            // so the full bind runs and re-evaluates the check mark from
                            // selectedPhotos.
                            requireNonNull(adapter).notifyItemChanged(i, R.id.photo_view_check);
                        }
                    } else {
                        for (int i = 0; i < photos.size(); i++) {
                            if (!selectedPhotos.containsKey(i)) continue;
                            selectedPhotos.remove(i);
                            requireNonNull(adapter).notifyItemChanged(i, R.id.photo_view_check);
                        }
                    }
                    c.invalidateActionMode();
                    break;
            }
            return true;
        }

        @Override
        public void onCreateActionMode(ToolbarActionMode c, Menu menu) {
            menu.add(0, 0, 0, getString(R.string.action_download_selected))
                    .setIcon(R.drawable.ic_nav_download).setShowAsAction(2);
            menu.add(0, 1, 1, getString(R.string.action_menu_select_all))
                    .setIcon(null).setShowAsAction(2);
        }

        @Override
        public void onPrepareActionMode(ToolbarActionMode c, Menu menu) {
            Toolbar mode = c.getMode();
            mode.setTitle(String.format(getString(R.string.action_selected_count), selectedPhotos.size()));
            MenuItem selectItem = menu.findItem(1);
            if (selectItem != null) {
                // The label names what item 1 will do next: select all when the map is empty,
                // unselect all otherwise, matching the branch taken in onMenuItemClicked.
                selectItem.setTitle(selectedPhotos.size() == 0 ?
                        getString(R.string.action_menu_select_all) : getString(R.string.action_menu_unselect_all));
            }
        }

        @Override
        public void onDestroyActionMode(ToolbarActionMode c) {
            // Clearing the flag lets the toolbar select item start a new action mode.
            // notifyDataSetChanged rebinds every visible cell, so no check mark outlives the
            // cleared map.
            multiSelectMode = false;
            selectedPhotos.clear();
            requireNonNull(adapter).notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ComponentActivity activity = getActivity();
        if (activity != null) {
            OnBackPressedDispatcher dispatcher = activity.getOnBackPressedDispatcher();
            if (dispatcher != null) {
                // Because the callback is bound to a lifecycle owner, the dispatcher drops it when
                // that owner is destroyed.
                dispatcher.addCallback(getViewLifecycleOwner(), new OnBackPressedCallback(true) {
                    @Override
                    public void handleOnBackPressed() {
                        // The first back press only ends multi-select and leaves the grid open. A
                        // later press pops the back stack.
                        if (toolbar.isActionModeActive()) {
                            toolbar.finishActionMode();
                            return;
                        }
                        FragmentActivity fragment = getActivity();
                        FragmentManager mgr;
                        if (fragment != null && (mgr = fragment.getSupportFragmentManager()) != null) mgr.popBackStack();
                    }
                });
            }
        }
        View container2 = inflater.inflate(R.layout.simple_recyclerview_list, container, false);
        return setupContentView(container2);
    }

    /**
     * Builds a one-field name dialog. The save itself is left to ShareDialogClickListener, which
     * receives the input field, the dialog, the list, the fragment and the onSuccess callback.
     */
    public static final void showFolderNameDialog(PhotoGridFragment fragment,
                                                  List<ImageLink> list, Function0 onSuccess) {
        View container = View.inflate(fragment.requireContext(), R.layout.dialog_edit, null);
        TextInputLayout layout = container.findViewById(R.id.dialog_edit_input_layout);
        TextInputEditText edit = container.findViewById(R.id.dialog_edit_input);
        layout.setHint("输入文件夹名称");
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(fragment.requireContext(), 0);
        builder.setTitle("文件夹名称");
        builder.setView(container);
        // Passed null here; the real handler is attached to the button after show().
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton returns null until the dialog is shown, hence this order. A listener set
        // straight on the button replaces the dialog's own handler, so OK no longer closes the
        // dialog by itself; closing is left to the listener that receives it.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        btn.setOnClickListener(new ShareDialogClickListener(edit, dialog, onSuccess, list, fragment));
    }

    /**
     * A pager over the images that starts at a given index, shows a page counter in its toolbar
     * and has an optional auto-advance loop.
     */
    public static final class PhotoViewerFragment extends Fragment {

        public static final int DEFAULT_ID = 0;

        public ViewPager viewPager;
        /**
         * Zero-based index of the shown page, kept in step by the page-change listener.
         */
        public int currentPosition;
        public final List<ImageLink> photos;
        public boolean autoPlayEnabled;
        /**
         * Delay in milliseconds between auto-advance steps; it starts at 2000.
         */
        public long autoPlayInterval;
        /**
         * Runs on the main looper, so handleMessage can change the ViewPager directly.
         */
        public final Handler autoPlayHandler;

        public PhotoViewerFragment() {
            this(0, Collections.emptyList());
        }

        public PhotoViewerFragment(int position, List<ImageLink> array) {
            super(R.layout.photo_viewpager);
            currentPosition = position;
            photos = array;
            autoPlayInterval = 2000;
            // advances to the next page, wrapping to the first, and reschedules itself
            autoPlayHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void handleMessage(@NonNull Message msg) {
                    int currentItem = viewPager.getCurrentItem();
                    int nextItem;
                    // Worked case with 5 pages: from index 4 the check 4 < 4 fails and the pager
                    // goes back to 0; from index 2 it moves to 3.
                    if (currentItem < requireNonNull(viewPager.getAdapter()).getCount() - 1) {
                        nextItem = currentItem + 1;
                    } else {
                        nextItem = 0;
                    }
                    viewPager.setCurrentItem(nextItem);
                    // The interval is read again on each reschedule, so a changed value takes
                    // effect from the next step.
                    sendEmptyMessageDelayed(DEFAULT_ID, autoPlayInterval);
                }
            };
        }

        @Override
        public void onResume() {
            super.onResume();
            // The loop restarts only if it is enabled, and the first step waits a full interval.
            if (autoPlayEnabled) {
                autoPlayHandler.sendEmptyMessageDelayed(DEFAULT_ID, autoPlayInterval);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // This and onPause both remove pending steps, so the loop cannot run on after either one.
            autoPlayHandler.removeMessages(DEFAULT_ID);
        }

        @Override
        public void onPause() {
            super.onPause();
            autoPlayHandler.removeMessages(DEFAULT_ID);
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            viewPager = view.findViewById(R.id.base_viewpager);
            Toolbar toolbar = view.findViewById(R.id.base_viewpager_toolbar);
            // A one-based counter: with index 2 of 5 images the title reads 3/5.
            toolbar.setTitle(currentPosition + 1 + "/" + photos.size());
            Menu menu = toolbar.getMenu();
            menu.add(0, 1, 1, getString(R.string.action_menu_download))
                    .setIcon(R.drawable.ic_nav_download).setShowAsAction(2);
            // Items 2 to 4 are in group 1, apart from the download item in group 0. The submenu
            // items 5 to 8 are labelled with interval values in milliseconds, as the header
            // states.
            menu.add(1, 2, 2, getString(R.string.action_details));
            menu.add(1, 3, 3, getString(R.string.action_autoplay)).setCheckable(true);
            SubMenu itemMenu = menu.addSubMenu(1, 4, 4, getString(R.string.action_autoplay_interval));
            itemMenu.setHeaderTitle(getString(R.string.action_autoplay_interval) +
                    "\t" + getString(R.string.action_millisecond));
            itemMenu.add(0, 5, 5, "1000");
            itemMenu.add(0, 6, 6, "2000");
            itemMenu.add(0, 7, 7, "3000");
            itemMenu.add(0, 8, 8, "4000");
            toolbar.setOnMenuItemClickListener(new CallbackDispatcher(this));
            viewPager.setAdapter(new PagerAdapter() {
                @Override
                public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                    // The page key is the ImageView itself, as instantiateItem returns it, so it
                    // can be removed from the container directly.
                    container.removeView((View) object);
                }

                @Override
                public int getCount() {
                    return photos.size();
                }

                @NonNull
                @Override
                public Object instantiateItem(@NonNull ViewGroup container, int position) {
                    // A plain ImageView: the zoom view the pages used comes from a library no
                    // registry serves.
                    ImageView imageView = new ImageView(requireContext());
                    imageView.setOnClickListener(new ActionClickListener(PhotoViewerFragment.this));

                    ImageLink link = photos.get(position);
                    Glide.with(requireContext()).asBitmap().load(link.type == 0 ?
                            link.src : link.thumb).apply(new RequestOptions()
                            .fitCenter().error(R.drawable.notfound)).into(imageView);
                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                    // An identity check is enough because each page's key object is its own view.
                    return view == object;
                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Keeps currentPosition and the title in step for swipes and auto-advance
                    // alike.
                    currentPosition = position;
                    toolbar.setTitle(position + 1 + "/" + photos.size());
                }
            });
            viewPager.setPageTransformer(false, ViewEffects.SCROLL_UP_CHECKER);
            // Jumps without animation to the starting index given to the constructor.
            viewPager.setCurrentItem(currentPosition, false);
        }
    }
}
