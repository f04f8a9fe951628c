package app.bookmark.dao;

import app.bookmark.model.Searches;

import java.util.List;

/**
 * Search-box history (table searches). HistoryDao is the implementation.
 */
public interface KeywordDao extends EntityDao<Searches> {

    void record(String query);

    List<String> getAll();

    Searches find(String title);

    long count();

    void deleteAll();
}
