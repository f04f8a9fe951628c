/*
 * Extends EntityDao with listing every stored web password, lookup by url and deleting them all.
 */
package app.bookmark.dao;

import app.bookmark.model.WebPassword;
import java.util.List;

/**
 * WebPasswordDaoImpl supplies the web_password SQL.
 */
public interface WebPasswordDao extends EntityDao<WebPassword> {

    List<WebPassword> getAll();

    WebPassword findByUrl(String url);

    void clearAll();
}
