/*
 * Handles a tap on a file-category tile. The tapped position indexes the same list the category
 * grid draws, and that entry's type string chooses a start directory.
 * FileCategoriesFragment.openFragment then puts a FileManagerFragment rooted at that directory
 * over the whole screen, hiding the download manager behind it. The listener keeps no state beyond
 * the list and the fragment it was built with.
 */
package app.ui;

import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.List;
import java.util.Objects;

import app.download.StorageUtils;
import kotlin.jvm.functions.Function2;
import app.items.CategoryItem;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

/* Opens the file browser for the clicked category */
public final class CategoryClickListener extends Lambda implements Function2 {
    /**
     * Must be the very list the grid adapter draws, because invoke indexes it with the tapped
     * adapter position; a position outside the list throws IndexOutOfBoundsException.
     */
    public final List<CategoryItem> items;
    public final DownloadManagerFragment.FileCategoriesFragment fragment;

    @Override
    public Object invoke(Object view, Object positionValue) {
        View itemView = (View) view;
        // The Kotlin Function2 call passes the position boxed, so it is read through Number.
        int position = ((Number) positionValue).intValue();
        String type = items.get(position).type;
        // A tile whose type is null does nothing, and the call still returns Unit.
        if (type != null) {
            switch (type) {
                case "external":
                    // Opens at the path StorageUtils reports; the internal case below opens the
                    // same path.
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance(StorageUtils.instance.getStoragePath()));
                    break;
                case "wechat":
                    // These fixed paths under /storage/emulated/0/Android/data/ point into another
                    // app's data folder and do not depend on StorageUtils.
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/Android/data/com.tencent.mm/MicroMsg/Download"));
                    break;
                case "qq":
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv"));
                    break;
                case "apk":
                    break;
                case "ftp":
                    break;
                case "zip":
                    break;
                case "milk": {
                    // For an app-specific files folder such as
                    // /storage/emulated/0/Android/data/<package>/files, getParent() gives the
                    // package folder one level up. Either requireNonNull throws
                    // NullPointerException when shared storage is unavailable or when the path has
                    // no parent.
                    File externalFilesDir = fragment.requireContext().getExternalFilesDir(null);
                    Objects.requireNonNull(externalFilesDir);
                    String parent = externalFilesDir.getParent();
                    Objects.requireNonNull(parent);
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance(parent));
                    break;
                }
                case "image":
                    // Standard public folder names are joined to the fixed primary-storage root,
                    // for example /storage/emulated/0/Pictures.
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/" + Environment.DIRECTORY_PICTURES));
                    break;
                case "music":
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/" + Environment.DIRECTORY_MUSIC));
                    break;
                case "video":
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/" + Environment.DIRECTORY_MOVIES));
                    break;
                case "internal":
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance(StorageUtils.instance.getStoragePath()));
                    break;
                case "document":
                    DownloadManagerFragment.FileCategoriesFragment.openFragment(fragment,
                            FileManagerFragment.Companion.newInstance("/storage/emulated/0/" + Environment.DIRECTORY_DOCUMENTS));
                    break;
                // Types with no matching case leave the screen unchanged.
                default:
                    break;
            }
        }
        return Unit.INSTANCE;
    }

    public CategoryClickListener(List<CategoryItem> items, DownloadManagerFragment.FileCategoriesFragment fragment) {
        // Arity 2 matches the (view, position) pair that the adapter's click action passes.
        super(2);
        this.items = items;
        this.fragment = fragment;
    }
}
