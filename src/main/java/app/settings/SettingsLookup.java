/*
 * Fetches the entry marked as selected from the search-engine DAO, where true asks for user agents
 * and false for search engines, as WebsiteFragment uses it.
 */
package app.settings;

import app.bookmark.model.UserAgent;
import org.dalvolor.b2.database.AppDatabase;

public final class SettingsLookup {
    public static UserAgent findDefault(boolean isUserAgent) {
        return AppDatabase.getInstance().getSearchEngineDao().getSelected(isUserAgent);
    }
}
