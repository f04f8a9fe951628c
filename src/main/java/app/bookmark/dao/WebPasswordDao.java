package app.bookmark.dao;

import app.bookmark.model.WebPassword;

/**
 * Adds nothing to EntityDao; WebPasswordDaoImpl supplies the web_password SQL.
 */
public interface WebPasswordDao extends EntityDao<WebPassword> {
}
