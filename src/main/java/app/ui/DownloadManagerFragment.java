/*
 * Builds the download manager screen: a toolbar above a ViewPager2 with two tabs, one listing
 * download records from the database and one showing a grid of file categories. Both tabs, and the
 * separate offline-record screen, open sub-screens the same way. They hide the fragment that hosts
 * the pager and add the new fragment over android.R.id.content on the activity's fragment manager,
 * with a back-stack entry. In the download tab, multi-select state lives in the adapter's
 * multiSelectList, keyed by row position. A non-empty map switches row taps from opening files to
 * toggling selection and keeps the action mode alive. reloadTasks refills the tasks list in place
 * and notifies the adapter.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.backup.FileSortComparator;
import app.base.BaseFragment;
import app.bookmark.dao.FolderDao;
import app.bookmark.model.Download;
import app.browser.ContextToaster;
import app.browser.DialogClickListener;
import app.browser.ui.FileItemPopupMenu;
import app.browser.ui.LoadingDialogFragment;
import app.dialog.DialogBuilder;
import app.download.StorageUtils;
import app.download.BitmapUtils;
import app.files.ui.DownloadAdapter;
import app.files.ui.ItemListAdapter;
import app.items.CategoryItem;
import app.model.ImageLink;
import app.widget.RecyclerDecorations;
import app.settings.ActionClickListener;
import app.settings.MenuClickListener;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.io.FilesKt;
import kotlin.io.FileWalkDirection;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.BaseRecyclerView;
import org.dalvolor.b2.widget.ToolbarActionMode;

/**
 * Host of the pager. Because FragmentStateAdapter places the tab fragments in this fragment's
 * child fragment manager, their requireParentFragment() returns this fragment, and that is what
 * openFragment hides.
 */
public final class DownloadManagerFragment extends BaseFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ViewPager2 viewPager2 = (ViewPager2) view.findViewById(R.id.viewPager2);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setNavigationOnClickListener(new ActionClickListener(this));
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            // Menu item id 0 is added here and looked up again by the same id below to attach its
            // click listener, so the two ids must stay equal.
            MenuItem item = menu.add(0, 0, 0, "setting");
            if (item != null) {
                MenuItem iconItem = item.setIcon(R.drawable.ic_nav_settings);
                if (iconItem != null) {
                    iconItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                }
            }
        }
        Menu toolbarMenu = toolbar.getMenu();
        if (toolbarMenu != null) {
            MenuItem item = toolbarMenu.findItem(0);
            if (item != null) {
                item.setOnMenuItemClickListener(new MenuClickListener(this));
            }
        }
        // List order sets tab order: index 0 is the download list and index 1 is the category
        // grid. The titles array below pairs with it index by index.
        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(new DownloadingFragment());
        fragmentList.add(new FileCategoriesFragment());
        viewPager2.setAdapter(new TabsPagerAdapter(fragmentList, this));
        String[] titles = {"下载", "文件"};
        new TabLayoutMediator(tabLayout, viewPager2, new TabConfigurator(titles, 1)).attach();
        TabPageChangeCallback onPageChangeCallback = new TabPageChangeCallback();
        viewPager2.registerOnPageChangeCallback(onPageChangeCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return withFooterSpacing(inflater.inflate(R.layout.fragment_download_manager2, container, false));
    }

    /**
     * Downloading fragment
     *
     */
    public static final class DownloadingFragment extends Fragment {
        /**
         * Holds the current row popup so that onDestroyView can dismiss it; each new long press
         * replaces the reference.
         */
        public FileItemPopupMenu popupMenu;
        /**
         * Created in onViewCreated. The action-mode callback and the click handlers dereference
         * it, so they depend on the view having been created first.
         */
        public DownloadAdapter adapter;
        /**
         * Rows the list shows. A fresh DAO query replaces it in onViewCreated, and reloadTasks
         * refills it in place. Click handlers index it with the adapter position.
         */
        public List<Download> tasks;
        /**
         * Fetched from the database singleton when the fragment is constructed, before any view
         * exists.
         */
        public final FolderDao downloadDao;
        public final ToolbarActionMode.ActionModeCallback actionModeCallback;

        /**
         * Passing the layout to the Fragment constructor lets the default onCreateView inflate it,
         * so this class overrides only onViewCreated.
         */
        public DownloadingFragment() {
            super(R.layout.fragment_dm_downloading);
            tasks = new ArrayList<>();
            downloadDao = AppDatabase.getInstance().getDownloadDao();
            actionModeCallback = new ToolbarActionMode.ActionModeCallback() {
                @Override
                public boolean onMenuItemClicked(ToolbarActionMode toolbarActionMode, MenuItem menuItem) {
                    // Ids match onCreateActionMode: 0 deletes the selection and 1 selects every
                    // row. Any other id is ignored but still reported as handled by returning
                    // true.
                    int itemId = menuItem.getItemId();
                    if (itemId != 0) {
                        if (itemId == 1) {
                            // Select every task
                            int index = 0;
                            for (Download item : tasks) {
                                // Keys are list positions, the same keys a row tap toggles, so
                                // tapping a row after select-all deselects that row.
                                adapter.multiSelectList.put(index, item);
                                adapter.notifyItemChanged(index);
                                index++;
                            }
                            // Invalidating reruns onPrepareActionMode, which rewrites the
                            // selected-count title.
                            toolbarActionMode.invalidateActionMode();
                        }
                    } else {
                        Collection<Download> selectedTabs = adapter.multiSelectList.values();
                        // Null values are dropped and the rest are copied to a list before the
                        // confirmation dialog opens.
                        deleteSelected(CollectionsKt.toList(CollectionsKt.filterNotNull(selectedTabs)), toolbarActionMode);
                    }
                    return true;
                }

                @Override
                public void onCreateActionMode(ToolbarActionMode toolbarActionMode, Menu menu) {
                    menu.add(0, 0, 0, getString(R.string.action_menu_delete))
                            .setIcon(R.drawable.ic_menu_item_empty).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    menu.add(1, 1, 1, getString(R.string.action_menu_select_all)).setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                }

                @Override
                public void onPrepareActionMode(ToolbarActionMode toolbarActionMode, Menu menu) {
                    Toolbar modeToolbar = toolbarActionMode.getMode();
                    String format = getString(R.string.action_selected_count);
                    modeToolbar.setTitle(String.format(format, adapter.multiSelectList.size()));
                    // An empty selection ends the action mode, so deselecting the last row by tap
                    // closes the bar, and onDestroyActionMode then clears the state.
                    if (adapter.multiSelectList.size() == 0) {
                        toolbarActionMode.finishActionMode();
                    }
                }

                @Override
                public void onDestroyActionMode(ToolbarActionMode toolbarActionMode) {
                    // Clearing the map makes row taps open files again, and a full redraw removes
                    // every selection highlight.
                    adapter.multiSelectList.clear();
                    adapter.notifyDataSetChanged();
                }
            };
        }

        /**
         * Shows f above the download manager. requireParentFragment() is the pager's host, and the
         * same transaction hides it. A fragment that is already added is only shown, with no
         * back-stack entry. Otherwise f is added over android.R.id.content and pushed on the back
         * stack, so Back removes it and reveals the host. With no activity the call does nothing,
         * and requireParentFragment() throws IllegalStateException if dmf has no parent.
         */
        public static final void openFragment(DownloadingFragment dmf, Fragment f) {
            if (f.isAdded()) {
                FragmentActivity activity = dmf.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.hide(dmf.requireParentFragment());
                        transaction.show(f);
                        transaction.commit();
                    }
                }
            } else {
                FragmentActivity activity = dmf.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.hide(dmf.requireParentFragment());
                        transaction.add(android.R.id.content, f);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Each view creation reloads every row from the DAO, and the adapter is constructed
            // after this so that it receives the fresh list.
            this.tasks = downloadDao.getAll();
            this.adapter = new DownloadAdapter(requireContext(), tasks);
            ToolbarActionMode modeBar = (ToolbarActionMode) view.findViewById(R.id.toolbar);
            // The navigation icon serves as the add-download button, whose action is
            // AddDownloadAction below.
            modeBar.setNavigationIcon(R.drawable.ic_tabs_add);
            // Shows the dialog for adding a new download
            final class AddDownloadAction extends Lambda implements Function0 {
                @Override
                public Object invoke() {
                    View v = View.inflate(requireContext(), R.layout.dialog_2lines_inputbox, null);
                    TextInputLayout layout1 = (TextInputLayout) v.findViewById(R.id.dialog_lines1_inputBox_layout);
                    TextInputLayout layout2 = (TextInputLayout) v.findViewById(R.id.dialog_lines2_inputBox_layout);
                    TextInputEditText editText1 = (TextInputEditText) v.findViewById(R.id.dialog_lines1_inputBox);
                    TextInputEditText editText2 = (TextInputEditText) v.findViewById(R.id.dialog_lines2_inputBox);
                    layout1.setHint("链接");
                    layout2.setHint("名称");
                    DialogBuilder builder = new DialogBuilder(requireContext(), 0);
                    String title = getString(R.string.action_menu_download);
                    builder.setTitle(title);
                    builder.setView(v);
                    // The positive button starts with no listener; its real handler is attached
                    // after show().
                    builder.setPositiveButton("连接", null);
                    builder.setNegativeButton(android.R.string.cancel, null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                    // getButton(-1) is the positive button (DialogInterface.BUTTON_POSITIVE), and
                    // it exists only once the dialog has been shown. An OnClickListener set
                    // directly on the button replaces the dialog's own handler, which would
                    // dismiss the dialog on every click. Dismissing is therefore left to
                    // ShareDialogClickListener, which receives the dialog, both input fields and
                    // the link field's layout.
                    dialog.getButton(-1).setEnabled(true);
                    dialog.getButton(-1).setOnClickListener(new ShareDialogClickListener(editText1, editText2, dialog, DownloadingFragment.this, layout1));
                    return Unit.INSTANCE;
                }

                public AddDownloadAction() {
                    super(0);
                }
            }
            modeBar.setNavigationOnClickListener(new AddDownloadAction());
            Menu menu = modeBar.getMenu();
            if (menu != null) {
                MenuItem item = menu.add(0, 0, 0, "setting");
                if (item != null) {
                    MenuItem iconItem = item.setIcon(R.drawable.ic_nav_settings);
                    if (iconItem != null) {
                        iconItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    }
                }
            }
            NumberProgressBar progressBar = new NumberProgressBar(requireContext());
            modeBar.getInvoke().addView(progressBar);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            requireContext();
            // Orientation 1 is vertical, and the layout is not reversed.
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
            recyclerView.setAdapter(adapter);
            // A download started while the list is open shows once it starts (DownloadTaskListener).
            requireActivity().getSupportFragmentManager().setFragmentResultListener("requestKey_download", getViewLifecycleOwner(), (key, result) -> reloadTasks());
            // Toggles the selection in multi-select mode, otherwise opens the downloaded file
            final class ItemClickAction extends Lambda implements Function2 {
                @Override
                public Object invoke(Object holder, Object positionValue) {
                    int position = ((Number) positionValue).intValue();
                    // A non-empty selection map means multi-select mode is on, so the tap toggles
                    // this position instead of opening anything.
                    if (adapter.multiSelectList.size() > 0) {
                        if (adapter.multiSelectList.containsKey(position)) {
                            adapter.multiSelectList.remove(Integer.valueOf(position));
                        } else {
                            adapter.multiSelectList.put(position, tasks.get(position));
                        }
                        // Refreshes the count title; removing the last selection ends the mode
                        // through onPrepareActionMode.
                        modeBar.invalidateActionMode();
                        adapter.notifyItemRangeChanged(position, 1, null);
                    } else {
                        // Uses the path stored in the Download record. A missing file or a
                        // directory goes to the re-download prompt at the end.
                        File file = new File(tasks.get(position).path);
                        if (file.exists() && file.isFile()) {
                            String mimeType = MimeTypeMap.getSingleton()
                                    .getMimeTypeFromExtension(FilesKt.getExtension(file));
                            boolean noMimeType = mimeType == null || mimeType.length() == 0;
                            String dataType = "*/*";
                            if (noMimeType) {
                                Context context = requireContext();
                                String extensionType = MimeTypeMap.getSingleton()
                                        .getMimeTypeFromExtension(FilesKt.getExtension(file));
                                if (extensionType != null) {
                                    dataType = extensionType;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // Lets the receiving activity read the URI built by
                                // BitmapUtils.getUriForFile; the flag is added only from API 24
                                // on.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                                intent.setDataAndType(BitmapUtils.getUriForFile(file, context), dataType);
                                // Checking for a handler first avoids ActivityNotFoundException;
                                // when none exists, a toast is shown instead.
                                if (intent.resolveActivity(context.getPackageManager()) != null) {
                                    context.startActivity(intent);
                                } else {
                                    ContextToaster.showToast(context, R.string.toast_intent_failed,
                                            "context.getString(R.string.toast_intent_failed)", context);
                                }
                            } else if (mimeType.startsWith("image/")) {
                                ImageLink[] links = new ImageLink[1];
                                String absolutePath = file.getAbsolutePath();
                                links[0] = new ImageLink(0, absolutePath, null, 4);
                                List uris = CollectionsKt.listOf(links);
                                // Opens a single-entry list at index 0.
                                PhotoGridFragment.PhotoViewerFragment photoViewerFragment = new PhotoGridFragment.PhotoViewerFragment(0, uris);
                                openFragment(DownloadingFragment.this, photoViewerFragment);
                            } else if (!mimeType.startsWith("video/")
                                    && !mimeType.startsWith("audio/")) {
                                if (mimeType.startsWith("text/")) {
                                    String name = file.getName();
                                    // Reads the whole file into memory as UTF-8 on the calling
                                    // thread before the reader opens. Bytes that are not valid
                                    // UTF-8 become replacement characters.
                                    ReaderFragment fragment = ReaderFragment.newInstance(name, FilesKt.readText(file, kotlin.text.Charsets.UTF_8));
                                    openFragment(DownloadingFragment.this, fragment);
                                } else if (Objects.equals(mimeType, "application/vnd.android.package-archive")) {
                                    Context context = requireContext();
                                    Intent intent = new Intent("android.intent.action.INSTALL_PACKAGE");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    // The install intent carries the file URI typed as an Android
                                    // package archive, with the read grant added on API 24 and
                                    // later.
                                    intent.setDataAndType(BitmapUtils.getUriForFile(file, context),
                                            "application/vnd.android.package-archive");
                                    context.startActivity(intent);
                                } else if (Objects.equals(mimeType, "application/pdf")) {
                                    String message = requireContext().getString(R.string.toast_wait_a_minute);
                                    AlertDialog lView = new LoadingDialogFragment(message, false, 0, 6).showDialog(requireContext());
                                    LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(DownloadingFragment.this);
                                    CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                                    // Bitmap loading runs on the Default dispatcher inside this
                                    // fragment's lifecycle scope, so it is cancelled when the
                                    // fragment is destroyed. loadBitmaps receives the file, the
                                    // loading dialog and this fragment.
                                    BuildersKt.launch(scope, dispatcher, CoroutineStart.DEFAULT, (coroutineScope, continuation) -> LoadBitmapsCoroutineKt.loadBitmaps(file, lView, DownloadingFragment.this, continuation));
                                } else {
                                    Context context = requireContext();
                                    String extensionType = MimeTypeMap.getSingleton()
                                            .getMimeTypeFromExtension(FilesKt.getExtension(file));
                                    if (extensionType != null) {
                                        dataType = extensionType;
                                    }
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    }
                                    intent.setDataAndType(BitmapUtils.getUriForFile(file, context), dataType);
                                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                                        context.startActivity(intent);
                                    } else {
                                        ContextToaster.showToast(context, R.string.toast_intent_failed,
                                                "context.getString(R.string.toast_intent_failed)", context);
                                    }
                                }
                            } else {
                                PlayerActivity.Companion.start(requireContext(),
                                        "file://" + file.getAbsolutePath(), null);
                            }
                        } else {
                            Context context = requireContext();
                            DialogBuilder builder = new DialogBuilder(context, 0);
                            builder.setMessage("文件不存在，是否重新下载");
                            // This DialogClickListener is the app.ui one, written out in full
                            // because the imported app.browser.DialogClickListener used by
                            // deleteSelected is a different class. It receives this fragment and
                            // the tapped position.
                            builder.setPositiveButton(android.R.string.ok, new app.ui.DialogClickListener(DownloadingFragment.this, position));
                            builder.show();
                        }
                    }
                    return Unit.INSTANCE;
                }

                public ItemClickAction() {
                    super(2);
                }
            }
            RecyclerDecorations.setOnItemClick(recyclerView, new ItemClickAction());
            // Shows the item popup menu unless multi-select mode is active
            final class ItemLongClickAction extends Lambda implements Function2 {
                @Override
                public Object invoke(Object holderValue, Object positionValue) {
                    RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) holderValue;
                    int position = ((Number) positionValue).intValue();
                    Boolean handled;
                    // In multi-select mode a long press shows no menu and returns false.
                    if (adapter.multiSelectList.size() > 0) {
                        handled = Boolean.FALSE;
                    } else {
                        // The three entries have ids 0, 1 and 2 (delete, details, multiple
                        // choice). DownloadActionHandler receives the row position and the toolbar
                        // that hosts the action mode.
                        FileItemPopupMenu.PopupMenuEntry[] entries = new FileItemPopupMenu.PopupMenuEntry[3];
                        entries[0] = new FileItemPopupMenu.PopupMenuEntry(0, getString(R.string.action_menu_delete), false, 4);
                        entries[1] = new FileItemPopupMenu.PopupMenuEntry(1, getString(R.string.action_details), false, 4);
                        entries[2] = new FileItemPopupMenu.PopupMenuEntry(2, getString(R.string.action_menu_multiple_choice), false, 4);
                        List list = CollectionsKt.listOf(entries);
                        // Stored in the field so that onDestroyView can dismiss the popup if the
                        // view goes away while it is open.
                        popupMenu = new FileItemPopupMenu(requireContext(), list, false,
                                new DownloadActionHandler(DownloadingFragment.this, position, modeBar));
                        FileItemPopupMenu menu = popupMenu;
                        if (menu != null) {
                            menu.show(holder.itemView);
                        }
                        handled = Boolean.TRUE;
                    }
                    return handled;
                }

                public ItemLongClickAction() {
                    super(2);
                }
            }
            RecyclerDecorations.setOnItemLongClick(recyclerView, new ItemLongClickAction());
            progressBar.setMax(100);
            StorageUtils storage = StorageUtils.instance;
            long availableBytes = storage.getAvailableBytes();
            long usedBytes = storage.getTotalBytes() - storage.getAvailableBytes();
            long totalBytes = storage.getTotalBytes();
            Formatter.formatFileSize(requireContext(), availableBytes);
            Formatter.formatFileSize(requireContext(), usedBytes);
            Formatter.formatFileSize(requireContext(), totalBytes);
            // Used space as a whole percentage, where used is total minus available. Multiplying
            // by 100.0F does the arithmetic in float, so the product cannot overflow a long. For
            // example, 64 GB total with 16 GB free gives 48 × 100 / 64 = 75. A zero total gives
            // 0/0 = NaN, which the int cast turns into 0.
            progressBar.setProgress((int) (usedBytes * 100.0F / totalBytes));
            progressBar.setPrefix("已用");
            long memoryAvailable = storage.getAvailableMemory();
            long memoryUsed = storage.getTotalMemory() - storage.getAvailableMemory();
            long memoryTotal = storage.getTotalMemory();
            Formatter.formatFileSize(requireContext(), memoryAvailable);
            Formatter.formatFileSize(requireContext(), memoryUsed);
            Formatter.formatFileSize(requireContext(), memoryTotal);
        }

        /**
         * Reloads the stored rows into tasks, the list the adapter shows, and redraws it.
         */
        public final void reloadTasks() {
            tasks.clear();
            tasks.addAll(downloadDao.getAll());
            adapter.notifyDataSetChanged();
        }

        public final void deleteSelected(List<Download> selectedItems, ToolbarActionMode actionMode) {
            // The confirmation dialog holds a checkbox that is checked by default. The checkbox
            // itself is passed to the app.browser DialogClickListener together with the selection,
            // this fragment and the action mode.
            CheckBox checkBox = new CheckBox(getContext());
            checkBox.setText("同时删除文件");
            checkBox.setChecked(true);
            // -1 by -1 is MATCH_PARENT in both directions, with 20 dp side margins converted to
            // pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
            layoutParams.setMargins(BitmapUtils.dpToPx(20), 0, BitmapUtils.dpToPx(20), 0);
            LinearLayout layout = new LinearLayout(getContext());
            layout.addView(checkBox, layoutParams);
            DialogBuilder builder = new DialogBuilder(requireContext(), 0);
            builder.setView(layout);
            builder.setTitle("是否删除此记录");
            builder.setPositiveButton(android.R.string.ok, new DialogClickListener(selectedItems, this, actionMode, checkBox));
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }

        @Override
        public void onDestroyView() {
            // The popup is dismissed and released here so that it cannot outlive the view it was
            // anchored to.
            super.onDestroyView();
            PopupWindow menu = this.popupMenu;
            if (menu != null) {
                menu.dismiss();
            }
            this.popupMenu = null;
        }
    }

    /**
     * File categories fragment
     *
     */
    public static final class FileCategoriesFragment extends Fragment {
        public FileCategoriesFragment() {
            super(R.layout.fragment_dm_files);
        }

        /**
         * Uses the same transaction logic as DownloadingFragment.openFragment: hide the pager's
         * host, then either show f or add it over android.R.id.content with a back-stack entry.
         */
        public static final void openFragment(FileCategoriesFragment fmf, Fragment f) {
            if (f.isAdded()) {
                FragmentActivity activity = fmf.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.hide(fmf.requireParentFragment());
                        transaction.show(f);
                        transaction.commit();
                    }
                }
            } else {
                FragmentActivity activity = fmf.getActivity();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.hide(fmf.requireParentFragment());
                        transaction.add(android.R.id.content, f);
                        transaction.addToBackStack(null);
                        transaction.commit();
                    }
                }
            }
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // Tile order is grid order. Each type string must match a case in
            // CategoryClickListener, which finds a tile by its position.
            List<CategoryItem> itemCollection = new ArrayList<>();
            Integer fileIcon = Integer.valueOf(R.drawable.file);
            itemCollection.add(new CategoryItem(fileIcon, "内部存储", "", "internal", 0));
            itemCollection.add(new CategoryItem(fileIcon, "SD卡存储", "", "external", 0));
            itemCollection.add(new CategoryItem(fileIcon, "FTP", "", "ftp", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_image), "图片", "", "image", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_video), "视频", "", "video", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_music), "音乐", "", "music", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_document), "文档", "", "document", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_android), "安装包", "", "apk", 0));
            itemCollection.add(new CategoryItem(Integer.valueOf(R.drawable.file_zip_box), "压缩包", "", "zip", 0));
            itemCollection.add(new CategoryItem(fileIcon, "微信文件", "", "wechat", 0));
            itemCollection.add(new CategoryItem(fileIcon, "QQ文件", "", "qq", 0));
            ItemListAdapter<CategoryItem> itemListAdapter = new ItemListAdapter<>();
            itemListAdapter.items = itemCollection;
            itemListAdapter.layoutRes = R.layout.item_file_categories;
            itemListAdapter.bindAction = CategoryItemBinder.INSTANCE;
            // The listener receives the very list assigned to items, so a tapped position always
            // names the tile drawn there.
            itemListAdapter.clickAction = new CategoryClickListener(itemCollection, this);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
            // With four columns, the eleven tiles fill rows of 4, 4 and 3.
            recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 4));
            recyclerView.setAdapter(itemListAdapter);
        }
    }

    /* Offline record fragment */
    public static final class OfflineRecordFragment extends BaseFragment {
        /**
         * Set by RecordLongClickListener and dismissed in onDestroyView.
         */
        public FileItemPopupMenu popupMenu;

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            ((Toolbar) view.findViewById(R.id.base_toolbar))
                    .setTitle(getString(R.string.context_menu_offline));
            BaseRecyclerView recyclerView = (BaseRecyclerView) view.findViewById(R.id.base_recyclerView);
            requireContext();
            recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), 1, false));
            FileSortComparator sortComparator = FileSortComparator.BY_MODIFIED;
            List<File> items = new ArrayList<>();
            // The app-specific Documents folder on external storage; requireNonNull throws when
            // that storage is not available.
            File externalFilesDir = requireContext().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            Objects.requireNonNull(externalFilesDir);
            // maxDepth(1) yields the folder itself plus its direct children. IsFileFilter drops
            // the folder and any subfolders, and IsWebFileFilter keeps only names ending in mht,
            // html, htm or pdf.
            Sequence files = SequencesKt.filter(SequencesKt.filter(
                    FilesKt.walk(externalFilesDir, FileWalkDirection.TOP_DOWN).maxDepth(1), IsFileFilter.INSTANCE), IsWebFileFilter.INSTANCE);
            List sortedFiles = SequencesKt.toMutableList(files);
            // The list is sorted in place with FileSortComparator.BY_MODIFIED before it is copied.
            CollectionsKt.sortWith(sortedFiles, sortComparator);
            // The files are copied into a mutable ArrayList that the adapter and both listeners
            // share, so a position names the same file to all three.
            for (File file : (List<File>) sortedFiles) {
                items.add(file);
            }
            ItemListAdapter<File> itemListAdapter = new ItemListAdapter<>();
            itemListAdapter.layoutRes = R.layout.item_record;
            itemListAdapter.items = items;
            final class RecordItemBinder extends Lambda implements Function2 {
                @Override
                public Object invoke(Object view, Object data) {
                    View itemView = (View) view;
                    File itemData = (File) data;
                    TextView title = (TextView) itemView.findViewById(R.id.record_item_title);
                    TextView url = (TextView) itemView.findViewById(R.id.record_item_url);
                    TextView time = (TextView) itemView.findViewById(R.id.record_item_time);
                    title.setText(itemData.getName());
                    // The view with id record_item_url shows the last-modified time as yyyy-MM-dd
                    // HH:mm:ss in the default locale, and record_item_time shows the size as
                    // formatted by Formatter.formatFileSize.
                    url.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                            .format(Long.valueOf(itemData.lastModified())));
                    time.setText(Formatter.formatFileSize(requireContext(), itemData.length()));
                    return Unit.INSTANCE;
                }

                public RecordItemBinder() {
                    super(2);
                }
            }
            itemListAdapter.bindAction = new RecordItemBinder();
            itemListAdapter.clickAction = new RecordClickListener(items, this);
            itemListAdapter.longClickAction = new RecordLongClickListener(items, this, itemListAdapter);
            recyclerView.setAdapter(itemListAdapter);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return withFooterSpacing(inflater.inflate(R.layout.base_recyclerview, container, false));
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            PopupWindow menu = this.popupMenu;
            if (menu != null) {
                menu.dismiss();
            }
            this.popupMenu = null;
        }
    }
}
