package suggestion;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.bookmark.model.History;

import java.util.ArrayList;
import java.util.List;

import app.model.PanelItem;

import org.dalvolor.b2.database.AppDatabase;

/**
 * Holds history items as a plain list beside a LiveData field.
 */
public final class ItemListViewModel extends ViewModel {

    public final MutableLiveData<List<PanelItem>> itemsLiveData = new MutableLiveData<>();

    public final List<PanelItem> items = new ArrayList<>();

    /** The same list as items (the name SearchFragment uses). */
    public List<PanelItem> getSuggestions() {
        return items;
    }

    /**
     * Search suggestions from the browsing history (engine 7): the records whose title or URL
     * holds query become rows of type 3 (the URL is opened when tapped), then the list is posted.
     * It reads the database, so SearchFragment calls it off the main thread.
     */
    public void loadSuggestions(String query) {
        List<History> records = AppDatabase.getInstance().getHistoryDao().searchRecords(query, 0, 10);
        for (History record : records) {
            String title = record.title == null || record.title.isEmpty() ? record.url : record.title;
            PanelItem item = new PanelItem(3, title, null);
            item.url = record.url;
            items.add(item);
        }
        itemsLiveData.postValue(items);
    }
}
