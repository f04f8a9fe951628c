package app.bookmark.dao;

import app.bookmark.model.UserAgent;

import java.util.List;

/**
 * Search engines (userAgent false) and user agents (userAgent true), table user_agent.
 * dao.SearchEngineDaoImpl is the implementation.
 */
public interface SearchEngineDao extends EntityDao<UserAgent> {

    List<UserAgent> getAll(boolean userAgent);

    UserAgent getSelected(boolean userAgent);

    int getSelectedIndex(boolean userAgent);

    void setSelected(boolean userAgent, int index);

    UserAgent findByUrl(String url);

    // The names below are the ones first-commit callers use for the members above.

    default List<UserAgent> getByType(boolean userAgent) {
        return getAll(userAgent);
    }

    default List<UserAgent> getEntities(boolean userAgent) {
        return getAll(userAgent);
    }

    default List<UserAgent> getUserAgents(boolean userAgent) {
        return getAll(userAgent);
    }

    default UserAgent getDefault(boolean userAgent) {
        return getSelected(userAgent);
    }

    default void select(boolean userAgent, int index) {
        setSelected(userAgent, index);
    }

    default void updateSelection(boolean userAgent, int index) {
        setSelected(userAgent, index);
    }

    default void setEnabled(boolean userAgent, int index) {
        setSelected(userAgent, index);
    }
}
