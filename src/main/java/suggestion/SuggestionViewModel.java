package suggestion;

import b1.m_2;
import b1.q_2;

import java.util.ArrayList;
import java.util.List;

public final class SuggestionViewModel extends q_2 {

    public final m_2<List<String>> wordsLiveData = new m_2<>();

    /**
     * Parsed suggestions accumulate here, and the callback posts this same list.
     */
    public final List<String> words = new ArrayList<>();

    @Override
    public void b() {
        // Nothing to release
    }
}
