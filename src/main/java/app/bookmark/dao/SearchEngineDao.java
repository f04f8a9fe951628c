package app.bookmark.dao;

import app.bookmark.model.UserAgent;

import java.util.List;

/**
 * Search engines (userAgent false) and user agents (userAgent true), table user_agent.
 * SearchEngineDaoImpl is the implementation.
 */
public interface SearchEngineDao extends EntityDao<UserAgent> {

    List<UserAgent> getAll(boolean userAgent);

    UserAgent getSelected(boolean userAgent);

    int getSelectedIndex(boolean userAgent);

    void setSelected(boolean userAgent, int index);

    UserAgent findByUrl(String url);
}
