package app.items;

/**
 * One tile of the file-category grid: icon resource (null for the generic file icon), title,
 * summary, the category type the click switches on, and the number of files in it.
 */
public final class CategoryItem {
    public Integer icon;
    public String title;
    public String summary;
    public String type;
    public int count;

    public CategoryItem(Integer icon, String title, String summary, String type, int count) {
        this.icon = icon;
        this.title = title;
        this.summary = summary;
        this.type = type;
        this.count = count;
    }
}
