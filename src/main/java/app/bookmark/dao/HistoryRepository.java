package app.bookmark.dao;

import app.bookmark.model.History;

import java.util.List;

/**
 * Browsing history (table history); lists come newest first. HistoryDaoImpl is the implementation.
 */
public interface HistoryRepository extends EntityDao<History> {

    List<History> getRecords(int offset, int limit);

    List<History> searchRecords(String text, int offset, int limit);

    List<History> getAll();

    History findByUrl(String url);

    void upsert(String url, History history);

    long count();

    void deleteAll();
}
