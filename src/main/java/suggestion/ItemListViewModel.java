package suggestion;

import b1.m_2;
import b1.q_2;

import java.util.ArrayList;
import java.util.List;

import history.HistoryItem;

/**
 * Holds history items as a plain list beside a LiveData field.
 */
public final class ItemListViewModel extends q_2 {

    public final m_2<List<HistoryItem>> itemsLiveData = new m_2<>();

    public final List<HistoryItem> items = new ArrayList<>();
}
