package app.model;

/**
 * One row of the search panel (also called HistoryItem by some callers). type 0 is a section
 * header, 1 a word chip, 2 a "more" row, 3 a full record row (text and url, with its bookmark or
 * history mark). action is the code the row's click runs.
 */
public final class PanelItem {
    public int type;
    public String text;
    public Integer action;
    public String url;
    public Boolean checked;
    public Integer count;
    /** TRUE when a record row comes from the bookmarks. */
    public Boolean bookmark;
    /** TRUE when a record row comes from the history. */
    public Boolean history;

    public PanelItem(int type, String text, Integer action) {
        this.type = type;
        this.text = text;
        this.action = action;
    }
}
