package app.bookmark.dao;

import app.bookmark.model.Download;

/**
 * Adds nothing to EntityDao; the entity type here is Download.
 */
public interface FolderDao extends EntityDao<Download> {
}
