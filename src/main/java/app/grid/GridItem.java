package app.grid;

/**
 * One entry of the home grid's "shortcuts" sheet (ToolsAdapter): an icon name, a title and the
 * url (a javascript.open('...') command naming the screen) it opens.
 */
public final class GridItem {
    public String icon;
    public String title;
    public String url;

    public GridItem(String icon, String title, String url) {
        this.icon = icon;
        this.title = title;
        this.url = url;
    }
}
