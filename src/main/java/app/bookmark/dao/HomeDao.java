package app.bookmark.dao;

import app.bookmark.model.SpeedDial;

import java.util.List;

/**
 * Speed-dial shortcuts and folders (table speed_dial). HomeDaoImpl is the implementation.
 */
public interface HomeDao extends EntityDao<SpeedDial> {

    List<SpeedDial> getChildren(String parent);

    SpeedDial findByUrl(String url);

    SpeedDial findByTitle(String title);

    List<SpeedDial> getAll();

    long count();
}
