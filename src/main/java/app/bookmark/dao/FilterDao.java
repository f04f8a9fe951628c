package app.bookmark.dao;

import app.bookmark.model.FilterSubscribe;

import java.util.List;

/**
 * Filter-list subscriptions (table filter_subscribe). FilterDaoImpl is the implementation.
 */
public interface FilterDao extends EntityDao<FilterSubscribe> {

    List<FilterSubscribe> getAll();

    FilterSubscribe findByUrl(String url);

    /**
     * The same lookup as findByUrl: a subscription is identified by its list url (path).
     */
    default FilterSubscribe findByPath(String url) {
        return findByUrl(url);
    }
}
