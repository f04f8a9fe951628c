/*
 * Drives the bookmark, offline-page, download and file-manager screens that the browser's main
 * menu opens, and checks what each one hands back to the browser or writes to disk. Each test
 * starts MainActivity through AppLauncher and keeps the browser fragment. It opens a screen with
 * BrowserFragment.handleMenuItem and then finds it with shown or downloadsPage. Gestures are
 * replayed as MotionEvents on the parent RecyclerView, dialogs are read back through ShadowDialog,
 * and background work is awaited with waitFor, which alternates real sleeps with main-looper time.
 * Some tests serve content from a local HttpServer or from the StorageTree provider, and every
 * test clears the tab registry when it ends.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.DocumentsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import app.bookmark.dao.BookmarkDao;
import app.bookmark.model.Bookmark;
import app.bookmark.model.Download;
import app.browser.TabRegistry;
import app.files.model.FileItem;
import com.sun.net.httpserver.HttpServer;
import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.dalvolor.b2.widget.ToolbarActionMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileWriter;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Screens of the browser's main menu that hand a page back to the browser: the bookmark manager
 * (stored bookmarks) and the offline pages (saved web pages).
 */
@RunWith(RobolectricTestRunner.class)
public class BookmarksDownloadsScreensTest {
    /**
     * Activity started anew in start for each test; its fragment manager holds the screens the
     * menu opens.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Browser fragment found by its "fragment_browser" tag; openFromMenu passes it to
     * handleMenuItem.
     */
    private BrowserFragment browser;

    @Before
    public void start() {
        controller = AppLauncher.startMain();
        browser = (BrowserFragment) controller.get().getSupportFragmentManager().findFragmentByTag("fragment_browser");
    }

    /**
     * TabRegistry keeps its tabs in static fields (currentController, controllers), so they would
     * carry over into the next test without this.
     */
    @After
    public void stop() {
        AppLauncher.clearTabs();
    }

    /**
     * item is the menu key, such as "bookmark", "offline" or "download"; the third handleMenuItem
     * argument is passed as null here.
     */
    private <T extends Fragment> T openFromMenu(String item, Class<T> screen) {
        BrowserFragment.handleMenuItem(browser, item, null);
        return shown(screen);
    }

    /**
     * Pending transactions and queued main-looper tasks run first, so that a screen added by
     * either is already in the list. Returns the first fragment of the requested type and throws
     * an AssertionError naming the class when there is none.
     */
    private <T extends Fragment> T shown(Class<T> screen) {
        FragmentManager fm = controller.get().getSupportFragmentManager();
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        for (Fragment f : fm.getFragments()) {
            if (screen.isInstance(f)) {
                return screen.cast(f);
            }
        }
        throw new AssertionError("the " + screen.getSimpleName() + " screen did not open");
    }

    /**
     * Fails unless the current tab is a web tab, then reads the URL that the shadow WebView last
     * recorded for loadUrl, which is the address the app asked for.
     */
    private String loadedUrl() {
        assertTrue(TabRegistry.currentController instanceof WebViewManagerView);
        return shadowOf(((WebViewManagerView) TabRegistry.currentController).getCurrent()).getLastLoadedUrl();
    }

    /**
     * Converts the view's centre into its parent's coordinates from the two window locations. For
     * example, a row at window y 300 in a list at window y 100, with height 200, gives y = 300 -
     * 100 + 100 = 300. A down and an up 50 ms later go to the parent RecyclerView, so its touch
     * handling sees a real tap. The parent must be a RecyclerView, or the cast fails.
     */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int[] parent = new int[2];
        ((View) view.getParent()).getLocationInWindow(parent);
        float x = at[0] - parent[0] + view.getWidth() / 2f;
        float y = at[1] - parent[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        RecyclerView list = (RecyclerView) view.getParent();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Delivers whatever the tap posted, such as the click and what it triggers.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theListShowsTheBookmarksAndATapOpensOneInTheBrowser() {
        // One plain bookmark (not a folder) under "/root", at position 0, so the list must show
        // exactly one row.
        AppDatabase.getInstance().getBookmarkDao().insert(
                new Bookmark("Example page", "https://bookmark.example/", null, System.currentTimeMillis(), false, "/root", 0));

        BookmarkFragment bookmarks = openFromMenu("bookmark", BookmarkFragment.class);
        RecyclerView list = bookmarks.binding.recyclerView;
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("Example page", ((TextView) row.findViewById(R.id.record_item_title)).getText().toString());

        tap(row);

        assertEquals("https://bookmark.example/", loadedUrl());
        // After handing its URL to the browser, the bookmark screen has been removed.
        assertFalse(bookmarks.isAdded());
    }

    @Test
    public void aSavedPageIsListedOfflineAndATapOpensItInTheBrowser() throws Exception {
        // The offline screen lists the files in the app's external Documents folder; no database
        // row is written here.
        File page = new File(controller.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "saved.html");
        try (FileWriter out = new FileWriter(page)) {
            out.write("<html><body>saved</body></html>");
        }

        DownloadManagerFragment.OfflineRecordFragment offline = openFromMenu("offline", DownloadManagerFragment.OfflineRecordFragment.class);
        RecyclerView list = offline.requireView().findViewById(R.id.base_recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("saved.html", ((TextView) row.findViewById(R.id.record_item_title)).getText().toString());

        // A plain click is enough for these rows; the page opens as a file: URL of its absolute
        // path.
        row.performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("file://" + page.getAbsolutePath(), loadedUrl());
        assertFalse(offline.isAdded());
    }

    @Test
    public void theDownloadManagerListsTheStoredDownloads() {
        // A Download record with a URL, file name, path and time; the downloads page must show it
        // as its only row.
        AppDatabase.getInstance().getDownloadDao().insert(
                new Download("https://files.example/a.zip", "a.zip", "/sdcard/Download/a.zip", System.currentTimeMillis()));

        DownloadManagerFragment manager = openFromMenu("download", DownloadManagerFragment.class);
        DownloadManagerFragment.DownloadingFragment page = null;
        // The pager's pages are children of the manager's own fragment manager; the loop keeps the
        // last DownloadingFragment it finds.
        for (Fragment f : manager.getChildFragmentManager().getFragments()) {
            if (f instanceof DownloadManagerFragment.DownloadingFragment) {
                page = (DownloadManagerFragment.DownloadingFragment) f;
            }
        }
        assertTrue(page != null);
        RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("https://files.example/a.zip", page.tasks.get(0).url);
    }

    /**
     * Polls up to 200 times. Each pass sleeps 25 ms of real time for other threads and then runs
     * 25 ms of main-looper time for what they posted, so about 5 s in all. The final assert fails
     * the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lays list out tall enough for every row to be attached. */
    private static RecyclerView layOut(RecyclerView list) {
        // A RecyclerView only attaches rows that fit inside its bounds; without this,
        // findViewHolderForAdapterPosition returns null for rows beyond its default size.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /**
     * Uses the row's own left and top, which are already relative to the list, whereas tap works
     * from window positions.
     */
    private void longPress(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the looper 1000 ms while the finger is down moves the clock past the
        // long-press timeout, so the list's pending long-press callback runs before the up event.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cast expects an appcompat AlertDialog; when no dialog was shown this returns null.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Page 0 (downloads) or 1 (file categories) of the main menu's download screen. */
    private <T extends Fragment> T downloadsPage(int index, Class<T> page) {
        // Opens the download screen anew on each call; the pager is then moved to index without
        // animation.
        DownloadManagerFragment manager = openFromMenu("download", DownloadManagerFragment.class);
        ((ViewPager2) manager.requireView().findViewById(R.id.viewPager2)).setCurrentItem(index, false);
        // The 100 ms of looper time lets the pager create the page fragment before the lookup
        // below.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (Fragment f : manager.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return page.cast(f);
            }
        }
        throw new AssertionError("no " + page.getSimpleName());
    }

    /** Opens the file manager from the download screen's file category at position. */
    private FileManagerFragment fileManager(int category) throws InterruptedException {
        // category is an adapter position in the category grid on page 1.
        DownloadManagerFragment.FileCategoriesFragment files = downloadsPage(1, DownloadManagerFragment.FileCategoriesFragment.class);
        // Environment.isExternalStorageManager (the screen asks on start) reads the first external dir.
        ShadowEnvironment.addExternalDir("external");
        RecyclerView grid = layOut(files.requireView().findViewById(R.id.recycler_view));
        // The grid is laid out first so that the view holder at that position exists; clicking it
        // opens the file manager.
        grid.findViewHolderForAdapterPosition(category).itemView.performClick();
        FileManagerFragment manager = shown(FileManagerFragment.class);
        // The listing counts as done once the binding exists and the swipe-refresh spinner has
        // stopped.
        waitFor(() -> manager.binding != null && !manager.binding.swipeRefreshLayout.isRefreshing());
        return manager;
    }

    /**
     * Reads the manager's backing fileItems rather than the views, so rows that are not laid out
     * are included, in list order.
     */
    private static List<String> names(FileManagerFragment manager) {
        List<String> names = new ArrayList<>();
        for (FileItem item : manager.fileItems) {
            names.add(item.name);
        }
        return names;
    }

    @Test
    public void aDownloadAddedInTheListShowsOnceItStarts() throws Exception {
        // Port 0 lets the system pick a free port; the handler answers /new.bin with exactly three
        // bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/new.bin", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        // nanoTime makes the name unique, so files left in /sdcard/Download by earlier runs cannot
        // collide; finally deletes the file.
        String name = "list-download-" + System.nanoTime() + ".bin";
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            DownloadManagerFragment.DownloadingFragment page = downloadsPage(0, DownloadManagerFragment.DownloadingFragment.class);
            RecyclerView list = page.requireView().findViewById(R.id.recycler_view);
            int before = list.getAdapter().getItemCount();
            // Clicks every ImageButton in the action-mode toolbar; the add-download dialog that
            // results is read back as the latest dialog.
            Toolbar bar = ((ToolbarActionMode) page.requireView().findViewById(R.id.toolbar)).getInvoke();
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof ImageButton) {
                    bar.getChildAt(i).performClick();
                }
            }
            AlertDialog dialog = latestDialog();
            ((TextView) dialog.findViewById(R.id.dialog_lines1_inputBox)).setText("http://127.0.0.1:" + server.getAddress().getPort() + "/new.bin");
            // The first positive click takes the URL and turns the same dialog to its second
            // field, the file name; the second click starts the download.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ((TextView) dialog.findViewById(R.id.dialog_lines2_inputBox)).setText(name);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

            // The started download is appended after the existing rows, so it sits at index
            // before.
            waitFor(() -> list.getAdapter().getItemCount() == before + 1);
            assertEquals(name, page.adapter.items.get(before).filename);
        } finally {
            server.stop(0);
            new File("/sdcard/Download", name).delete();
        }
    }

    @Test
    public void tappingADownloadedApkInstallsItThroughTheFileProvider() throws Exception {
        File apk = new File("/sdcard/Download", "provider-" + System.nanoTime() + ".apk");
        Files.write(apk.toPath(), new byte[]{1});
        try {
            // Robolectric's MimeTypeMap starts empty, so the apk extension is mapped here for the
            // screen to see the file as a package.
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("apk", "application/vnd.android.package-archive");
            AppDatabase.getInstance().getDownloadDao().insert(
                    new Download("https://files.example/a.apk", apk.getName(), apk.getPath(), System.currentTimeMillis()));
            DownloadManagerFragment.DownloadingFragment page = downloadsPage(0, DownloadManagerFragment.DownloadingFragment.class);
            RecyclerView list = layOut(page.requireView().findViewById(R.id.recycler_view));
            // Searches tasks by file name because other downloads may already be listed; the loop
            // runs past the end with an exception if the row is missing.
            int row = 0;
            while (!apk.getName().equals(page.tasks.get(row).filename)) {
                row++;
            }

            tap(list.findViewHolderForAdapterPosition(row).itemView);

            Intent install = shadowOf(controller.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
            // The install intent must carry a content URI from the app's file provider rather than
            // the file path.
            assertEquals("org.dalvolor.b2.fileprovider", install.getData().getAuthority());
        } finally {
            apk.delete();
        }
    }

    @Test
    public void theFileManagerRenamesAFileAndListsTheNewName() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        // Category 0 lists the external storage root, so a file written there shows up in the
        // first load.
        Files.write(new File(dir, "old.txt").toPath(), new byte[]{1});
        FileManagerFragment manager = fileManager(0);
        RecyclerView list = layOut(manager.binding.fileListView);

        longPress(list.findViewHolderForAdapterPosition(names(manager).indexOf("old.txt")).itemView);
        ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        AlertDialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_input)).setText(" new.txt ");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitFor(() -> names(manager).contains("new.txt"));
        assertFalse(names(manager).contains("old.txt"));
        assertTrue(new File(dir, "new.txt").isFile());
    }

    @Test
    public void theFileManagerSortsInTheChosenDirectionOnEveryLoad() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        Files.write(new File(dir, "a.txt").toPath(), new byte[]{1});
        Files.write(new File(dir, "b.txt").toPath(), new byte[]{1});
        FileManagerFragment manager = fileManager(0);

        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            // Menu item 4 opens the order dialog; the assertions read its positive button as
            // descending and its negative button as ascending.
            manager.binding.toolbar.getMenu().performIdentifierAction(4, 0);
            latestDialog().getButton(button).performClick();
            ShadowLooper.idleMainLooper();
            boolean descending = button == AlertDialog.BUTTON_POSITIVE;
            // Each direction is checked on two loads; the fab click starts the next load, which
            // waitFor then awaits, so the order must hold again.
            for (int load = 0; load < 2; load++) {
                waitFor(() -> !manager.binding.swipeRefreshLayout.isRefreshing());
                List<String> names = names(manager);
                assertEquals(descending, names.indexOf("b.txt") < names.indexOf("a.txt"));
                manager.binding.fab.performClick();
            }
        }
    }

    @Test
    public void theAndroidDataFolderKeepsTheGrantOfThePickedTree() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Category 9 is the WeChat folder under Android/data.
        fileManager(9);
        // Without a stored grant, the screen first asks for a document tree through the system
        // picker.
        Intent picker = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());

        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata");
        // Answers the picker with the Android/data tree and read and write grants.
        shadowOf(controller.get()).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(tree).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));

        // The screen must have taken a persistable permission on exactly the returned tree.
        assertEquals(tree, controller.get().getContentResolver().getPersistedUriPermissions().get(0).getUri());
    }

    /** The external storage's document tree, served from a folder: the picked grant's view of Android/data. */
    public static class StorageTree extends ContentProvider {
        /**
         * Folder that stands in for the storage root; set by the test before the provider is
         * registered, and every query resolves documents under it.
         */
        static File root;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // .../tree/<tree id>/document/<document id>[/children]
            String id = uri.getPathSegments().get(3);
            // For example, id "primary:Android/data" resolves to root/Android/data; an id without
            // that prefix loses its first characters all the same.
            File doc = new File(root, id.substring("primary:".length()));
            MatrixCursor rows = new MatrixCursor(projection);
            // For .../tree/T/document/D/children the segments are [tree, T, document, D,
            // children], so a size of 5 lists D's children; any other URI returns one row for D
            // itself.
            for (File file : uri.getPathSegments().size() == 5 ? doc.listFiles() : new File[]{doc}) {
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    switch (projection[i]) {
                        // Ids are rebuilt relative to root, for example root/Android/data/x gives
                        // "primary:Android/data/x", so they round-trip through the substring
                        // above.
                        case DocumentsContract.Document.COLUMN_DOCUMENT_ID: row[i] = "primary:" + root.toPath().relativize(file.toPath()); break;
                        case DocumentsContract.Document.COLUMN_DISPLAY_NAME: row[i] = file.getName(); break;
                        case DocumentsContract.Document.COLUMN_MIME_TYPE: row[i] = file.isDirectory() ? DocumentsContract.Document.MIME_TYPE_DIR : "text/plain"; break;
                        // Every other requested column (size, flags and the like) gets 0 for
                        // folders and the byte length for files.
                        default: row[i] = file.isDirectory() ? 0 : file.length();
                    }
                }
                rows.addRow(row);
            }
            return rows;
        }

        /**
         * Only query serves data; the other operations return null or 0.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aFolderInTheGrantedAndroidDataTreeListsItsOwnEntriesAndATapOpensASubfolder() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh temporary folder per run, holding one file deep in the category's folder and a
        // sibling app folder.
        StorageTree.root = Files.createTempDirectory("storage").toFile();
        File download = new File(StorageTree.root, "Android/data/com.tencent.mm/MicroMsg/Download");
        assertTrue(download.mkdirs() && new File(download, "a.txt").createNewFile());
        assertTrue(new File(StorageTree.root, "Android/data/other.app").mkdirs());
        // Registers the provider under the external storage documents authority, so the app's
        // document queries reach StorageTree.
        Robolectric.setupContentProvider(StorageTree.class, "com.android.externalstorage.documents");
        // Takes the grant up front, as an earlier picker result would have, so the screen can read
        // the tree directly.
        controller.get().getContentResolver().takePersistableUriPermission(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3AAndroid%2Fdata"), Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // Category 9 is the WeChat folder under Android/data.
        FileManagerFragment manager = fileManager(9);
        // The category opens straight on its download folder, whose only entry is a.txt.
        assertEquals(List.of("a.txt"), names(manager));

        // Loading Android/data lists the app folders; tapping one must show only its own entries,
        // not the sibling's.
        manager.loadData("/storage/emulated/0/Android/data");
        tap(layOut(manager.binding.fileListView).getChildAt(names(manager).indexOf("com.tencent.mm")));
        assertEquals(List.of("MicroMsg"), names(manager));
    }

    @Test
    public void aRenamedOfflinePageOpensUnderItsNewName() throws Exception {
        File dir = controller.get().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        Files.write(new File(dir, "saved.html").toPath(), "<html></html>".getBytes());
        DownloadManagerFragment.OfflineRecordFragment offline = openFromMenu("offline", DownloadManagerFragment.OfflineRecordFragment.class);
        RecyclerView list = offline.requireView().findViewById(R.id.base_recyclerView);

        // A long click on the only row opens the screen's popup menu; its third child starts
        // renaming.
        list.getChildAt(0).performLongClick();
        ((ViewGroup) offline.popupMenu.getContentView()).getChildAt(2).performClick();
        AlertDialog dialog = latestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_edit_input)).setText("renamed.html");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The only row is now the renamed file, and a click must open it under its new path.
        list.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("file://" + new File(dir, "renamed.html").getAbsolutePath(), loadedUrl());
    }

    @Test
    public void aMovedBookmarkFolderKeepsItsChildren() {
        BookmarkDao dao = AppDatabase.getInstance().getBookmarkDao();
        long now = System.currentTimeMillis();
        // Folders are bookmarks with a null URL and the folder flag set; children point to their
        // parent by a path such as "/root/Moved".
        dao.insert(new Bookmark("Moved", null, null, now, true, "/root", 0));
        dao.insert(new Bookmark("Target", null, null, now, true, "/root", 1));
        dao.insert(new Bookmark("inside", "https://inside.example/", null, now, false, "/root/Moved", 0));
        BookmarkFragment bookmarks = openFromMenu("bookmark", BookmarkFragment.class);
        RecyclerView list = layOut(bookmarks.binding.recyclerView);
        int row = 0;
        while (!"Moved".equals(bookmarks.bookmarks.get(row).title)) {
            row++;
        }

        longPress(list.findViewHolderForAdapterPosition(row).itemView);
        // Action-mode menu item 1 opens a dialog listing folder paths, searched by their string
        // value.
        bookmarks.binding.toolbar.getModeMenu().performIdentifierAction(1, 0);
        AlertDialog dialog = latestDialog();
        ListAdapter folders = dialog.getListView().getAdapter();
        int target = 0;
        while (!"/root/Target".equals(folders.getItem(target))) {
            target++;
        }
        // Selects the target path, and the positive button then confirms the move.
        dialog.getListView().performItemClick(null, target, target);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals("Moved", dao.getChildren("/root/Target").get(0).title);
        // The child's path is rewritten under the new location, so "inside" is found beneath
        // "/root/Target/Moved".
        assertEquals("inside", dao.getChildren("/root/Target/Moved").get(0).title);
    }
}
