package app.bookmark.dao;

import app.bookmark.model.WebSetup;
import java.util.List;

public interface WebSetupDao extends EntityDao<WebSetup> {

    List<WebSetup> getAll();

    List<String> getAllUrls();

    /**
     * The implementation returns null when no row matches, including for a null url.
     */
    WebSetup findByUrl(String url);

    public void clearAll();

    // The names below are the ones first-commit callers use for the members above.

    default List<String> getDomains() {
        return getAllUrls();
    }

    default WebSetup getByUrl(String url) {
        return findByUrl(url);
    }

    default WebSetup getByHost(String host) {
        return findByUrl(host);
    }

    default void deleteAll() {
        clearAll();
    }
}
