/*
 * Carries out the action chosen from a speed-dial grid item's popup menu, with the action id as
 * the single argument: 0 edit, 1 delete, 2 toggle multi-select, 3 group into a folder, 4 move back
 * to the root. Each action works on the shared state of HomeGridLayout. It keeps the DAO records,
 * the in-memory items list and the adapter's notifications in step. When the adapter's
 * multiSelectList is non-empty, delete and move act on every selected entry instead of the clicked
 * position. Grouping and move-back work by rewriting an item's parent path and ordinal and saving
 * it with update.
 */
package app.browser.ui;

import app.bookmark.dao.HomeDao;
import app.bookmark.model.SpeedDial;
import app.dialog.DialogBuilder;
import app.download.AppUtils;
import app.ui.DialogClickListener3;
import app.util.ToastUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.dalvolor.b2.R;
import org.dalvolor.b2.widget.HomeGridLayout;

public final class GridActionHandler extends Lambda implements Function1 {

    public final HomeGridLayout gridLayout;

    /**
     * Adapter position of the item whose menu was opened; it is used only when nothing is
     * multi-selected.
     */
    public final int position;

    public GridActionHandler(HomeGridLayout gridLayout, int position) {
        super(1);
        this.gridLayout = gridLayout;
        this.position = position;
    }

    @Override
    public Object invoke(Object action) {
        // The ids match the entries that ItemMenuBinder builds.
        switch (((Number) action).intValue()) {

            // 编辑
            case 0:
                gridLayout.showEditDialog(gridLayout.shortcutDao,
                        gridLayout.items,
                        gridLayout.adapter,
                        position);
                break;

            // 删除
            case 1:
                // 没有处于多选状态
                if (gridLayout.adapter.multiSelectList.isEmpty()) {

                    SpeedDial item = gridLayout.items.get(position);
                    // 如果是目录
                    if (item.isFolder) {

                        Context context = gridLayout.getContext();
                        DialogBuilder builder = new DialogBuilder(context, 0);
                        // Format string that receives the number of children the folder holds.
                        String dialogTitleDeleteFolderAlert = gridLayout.getContext().getString(R.string.dialog_title_delete_folder_contains_items);
                        HomeDao shortcutDao1 = gridLayout.shortcutDao;
                        // A folder's children are stored under the parent path joined with its
                        // title, e.g. "/" + "News" gives "/News".
                        String path = item.parent + item.title;
                        List data1 = shortcutDao1.getChildren(path);
                        String message = String.format(
                                dialogTitleDeleteFolderAlert,
                                new Object[]{(int) data1.size()});
                        builder.setTitle(message);
                        // A folder is deleted only through this confirmation dialog; its listener
                        // receives the layout, item and position.
                        DialogInterface.OnClickListener positiveBtnClick = new DialogClickListener3(
                                gridLayout,
                                item,
                                position
                        );
                        builder.setPositiveButton(android.R.string.ok, positiveBtnClick);
                        builder.show();
                    } else {
                        gridLayout.shortcutDao.delete(item);
                        gridLayout.items.remove(position);
                        gridLayout.adapter.notifyItemRemoved(position);
                    }

                } else {
                    // Selected items are removed from items by object, not by the map key, because
                    // positions shift as entries are removed.
                    for (Map.Entry<Integer, SpeedDial> item : gridLayout.adapter.multiSelectList.entrySet()) {
                        gridLayout.shortcutDao.delete(item.getValue());
                        gridLayout.items.remove(item.getValue());
                    }
                    gridLayout.adapter.multiSelectList.clear();
                    // One full refresh replaces per-position notifications, since the removed
                    // positions are scattered.
                    gridLayout.adapter.notifyDataSetChanged();
                }
                break;

            // 多选
            case 2:
                // The action acts as a toggle: with anything selected it clears the whole
                // selection, otherwise it selects only the clicked item.
                if (gridLayout.adapter.multiSelectList.size() > 0) {
                    gridLayout.adapter.multiSelectList.clear();
                    gridLayout.adapter.notifyDataSetChanged();
                } else {
                    gridLayout.adapter.multiSelectList.put(position, gridLayout.items.get(position));
                    gridLayout.adapter.notifyItemChanged(position);
                }
                break;

            // 成组
            case 3:
                // Counts selected folders; items can be merged into at most one existing folder.
                List<SpeedDial> list1 = gridLayout.adapter.multiSelectList.entrySet()
                        .stream()
                        .map(Map.Entry::getValue)
                        .filter(e -> e.isFolder)
                        .collect(Collectors.toList());
                if (list1.size() > 1) {
                    ToastUtils.show(gridLayout.getContext(), "选中的文件夹数量大于1，不可成组");
                } else {
                    // 是否已存在文件夹
                    List<SpeedDial> list2 = gridLayout.adapter.multiSelectList.entrySet()
                            .stream()
                            .map(Map.Entry::getValue)
                            .filter(e -> e.isFolder)
                            .collect(Collectors.toList());
                    if (list2.isEmpty()) {
                        String folderTitle = gridLayout.getContext().getString(R.string.action_folder);

                        // 名称已存在时依次追加序号 1、2、3……
                        int index = 0;
                        // Picks the first free title by appending 1, 2, 3…, e.g. with "Folder" and
                        // "Folder1" taken it yields "Folder2".
                        while (gridLayout.shortcutDao.findByTitle(folderTitle) != null) {
                            index++;
                            folderTitle = gridLayout.getContext().getString(R.string.action_folder) + index;
                        }

                        // The folder icon is a PNG of the title text stored as a data URI, or null
                        // when no bitmap is produced.
                        Bitmap folderBitmap = AppUtils.createTextBitmap(folderTitle);
                        String folderIcon;
                        if (folderBitmap == null) {
                            folderIcon = null;
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            folderBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                            folderIcon = "data:image/png;base64,"
                                    + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                        }

                        // The new folder's ordinal is the root's child count read before the
                        // insert, which places it after the existing root entries.
                        Integer ordinal = gridLayout.shortcutDao.getChildren("/").size();
                        SpeedDial folder = new SpeedDial(folderTitle, "", folderIcon, ordinal, true, "/");
                        gridLayout.shortcutDao.insert(folder);

                        gridLayout.items.add(folder);
                        gridLayout.adapter.notifyItemInserted(gridLayout.items.size() - 1);

                        List<SpeedDial> list = new ArrayList<>();
                        // Moved items leave the visible grid first; the map key is the position
                        // each was selected at.
                        for (Map.Entry<Integer, SpeedDial> item : gridLayout.adapter.multiSelectList.entrySet()) {
                            list.add(item.getValue());
                            gridLayout.items.remove(item.getValue());
                            gridLayout.adapter.notifyItemRemoved(item.getKey());
                        }

                        for (SpeedDial item : list) {
                            item.parent = "/" + folder.title;
                            // Each item's ordinal is the folder's child count read just before
                            // that item is saved.
                            item.ordinal = gridLayout.shortcutDao.getChildren("/" + folder.title).size();
                            gridLayout.shortcutDao.update(item);
                        }
                    } else {
                        List<SpeedDial> list = new ArrayList<>();
                        List<SpeedDial> list3 = new ArrayList<>();
                        // With one folder selected, only non-folder items move into it and the
                        // folder itself stays in the grid.
                        for (Map.Entry<Integer, SpeedDial> item : gridLayout.adapter.multiSelectList.entrySet()) {
                            if (!item.getValue().isFolder) {
                                list.add(item.getValue());
                                gridLayout.items.remove(item.getValue());
                                gridLayout.adapter.notifyItemRemoved(item.getKey());
                            } else {
                                list3.add(item.getValue());
                            }
                        }

                        if (!list3.isEmpty()) {
                            SpeedDial folder = list3.get(0);
                            for (SpeedDial item : list) {
                                item.parent = "/" + folder.title;
                                int i = gridLayout.shortcutDao.getChildren("/" + folder.title).size();
                                item.ordinal = i;
                                gridLayout.shortcutDao.update(item);
                            }
                        }
                    }

                }
                // Runs after every grouping outcome, including the too-many-folders toast, so the
                // selection is always cleared.
                gridLayout.adapter.multiSelectList.clear();
                gridLayout.adapter.notifyDataSetChanged();
                break;

            // 放回主页
            case 4:
                // 没处于多选状态
                if (gridLayout.adapter.multiSelectList.isEmpty()) {

                    SpeedDial item = gridLayout.items.get(position);
                    item.parent = "/";
                    // The item is appended at the root, after its current children, and drops out
                    // of the folder view being shown.
                    item.ordinal = gridLayout.shortcutDao.getChildren("/").size();
                    gridLayout.shortcutDao.update(item);

                    gridLayout.items.remove(item);
                    gridLayout.adapter.notifyItemRemoved(position);

                } else {
                    for (Map.Entry<Integer, SpeedDial> item : gridLayout.adapter.multiSelectList.entrySet()) {
                        item.getValue().parent = "/";
                        item.getValue().ordinal = gridLayout.shortcutDao.getChildren("/").size();
                        gridLayout.shortcutDao.update(item.getValue());

                        gridLayout.items.remove(item.getValue());
                        gridLayout.adapter.notifyItemRemoved(item.getKey());
                    }
                    gridLayout.adapter.multiSelectList.clear();
                    gridLayout.adapter.notifyDataSetChanged();
                }
                break;
        }
        // A Kotlin Function1 has to return a value, and Unit stands for none.
        return Unit.INSTANCE;
    }
}
