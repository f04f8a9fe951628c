/*
 * Plain holder for one bookmark or bookmark folder, with public mutable fields. The constructor
 * sets everything except id and selected, and equality uses the seven constructor fields.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

public final class Bookmark {

    /**
     * Left null by the constructor and assigned elsewhere; it takes no part in equals or hashCode.
     */
    public Long id;

    /**
     * Defaults to false and is excluded from equality, so toggling it never changes how a bookmark
     * compares or hashes.
     */
    public boolean selected;

    public String title;
    public String url;
    public String icon;
    public Long time;
    public boolean isFolder;
    public String parent;
    public Integer ordinal;

    public Bookmark(String title, String url, String icon, Long time, boolean isFolder, String parent, Integer ordinal) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.time = time;
        this.isFolder = isFolder;
        this.parent = parent;
        this.ordinal = ordinal;
    }

    /**
     * The selection flag under the name BookmarkFragment reads (Kotlin: bookmark.isDeleted).
     */
    public boolean isDeleted() {
        return selected;
    }

	@Override
	public boolean equals(Object o) {
		// Intrinsics.areEqual compares null-safely, so two bookmarks whose titles are both null
		// count as equal on that field.
		if (this == o) return true;
		if (!(o instanceof Bookmark)) return false;

		final Bookmark other = (Bookmark) o;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (!Intrinsics.areEqual(icon, other.icon)) return false;
		if (!Intrinsics.areEqual(time, other.time)) return false;
		if (isFolder != other.isFolder) return false;
		if (!Intrinsics.areEqual(parent, other.parent)) return false;
		if (!Intrinsics.areEqual(ordinal, other.ordinal)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// Hashes the same fields as equals, with nulls as 0, so equal bookmarks hash alike. E.g.
		// with every reference null and isFolder true: 0 through time, then 1, 31 and finally 961.
		result = (title == null ? 0 : title.hashCode());
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result + (icon == null ? 0 : icon.hashCode());
		result = 31 * result + (time == null ? 0 : time.hashCode());
		result = 31 * result + (isFolder ? 1 : 0);
		result = 31 * result + (parent == null ? 0 : parent.hashCode());
		result = 31 * result + (ordinal == null ? 0 : ordinal.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return
				"Bookmark(title=" + title + ", url=" + url + ", icon=" + icon + ", time=" + time + ", " +
						"isFolder=" + isFolder + ", parent=" + parent + ", ordinal=" + ordinal + ")";
	}
}
