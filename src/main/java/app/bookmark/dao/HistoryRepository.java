package app.bookmark.dao;

import app.bookmark.model.History;

import java.util.List;

/**
 * Browsing history (table history); lists come newest first. dao.DownloadDaoImpl is the implementation.
 */
public interface HistoryRepository extends EntityDao<History> {

    List<History> getRecords(int offset, int limit);

    List<History> searchRecords(String text, int offset, int limit);

    List<History> getAll();

    History findByUrl(String url);

    void upsert(String url, History history);

    long count();

    void deleteAll();

    // The names below are the ones first-commit callers use for the members above.

    default List<History> getPage(int offset, int limit) {
        return getRecords(offset, limit);
    }

    default List<History> searchPage(String text, int offset, int limit) {
        return searchRecords(text, offset, limit);
    }
}
