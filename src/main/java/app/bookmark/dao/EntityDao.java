/*
 * Generic write contract for one entity type, implemented for Bookmark by BookmarkDaoImpl.
 */
package app.bookmark.dao;

import java.util.Collection;

public interface EntityDao<T> {
    int delete(T entity);

    long insert(T entity);

    void insertAll(Collection<? extends T> collection);

    int update(T entity);
}
