package app.bookmark.dao;

import app.bookmark.model.Download;

import java.util.List;

/**
 * Download records (table download2); the entity type here is Download.
 */
public interface FolderDao extends EntityDao<Download> {

    List<Download> getAll();

    void deleteAll();
}
