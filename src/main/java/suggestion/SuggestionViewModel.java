package suggestion;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public final class SuggestionViewModel extends ViewModel {

    public final MutableLiveData<List<String>> wordsLiveData = new MutableLiveData<>();

    /**
     * Parsed suggestions accumulate here, and the callback posts this same list.
     */
    public final List<String> words = new ArrayList<>();

    @Override
    public void onCleared() {
        // Nothing to release
    }

    /** The same list as words (the name SearchFragment uses). */
    public List<String> getSuggestions() {
        return words;
    }
}
