package app.bookmark.dao;

import app.bookmark.model.SpeedDial;

import java.util.List;

/**
 * Speed-dial shortcuts and folders (table speed_dial). FileStore is the implementation.
 */
public interface HomeDao extends EntityDao<SpeedDial> {

    List<SpeedDial> getChildren(String parent);

    SpeedDial findByUrl(String url);

    SpeedDial findByTitle(String title);

    List<SpeedDial> getAll();

    long count();

    // The names below are the ones first-commit callers use for the members above.

    default SpeedDial getByTitle(String title) {
        return findByTitle(title);
    }

    default List<SpeedDial> getByParent(String parent) {
        return getChildren(parent);
    }

    default List<SpeedDial> loadChildren(String parent) {
        return getChildren(parent);
    }

    default List<SpeedDial> listChildren(String parent) {
        return getChildren(parent);
    }

    default List<SpeedDial> findChildren(String parent) {
        return getChildren(parent);
    }
}
