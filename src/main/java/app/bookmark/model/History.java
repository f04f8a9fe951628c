/*
 * One history entry of title, URL, icon and time, all of them nullable. id is assigned after
 * construction and ignored by equals and hashCode, so two entries with the same four values
 * compare equal whatever their ids.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

public final class History {

    public Long id;

    public String title;
    public String url;
    public String icon;
    public Long time;

    public History(String title, String url, String icon, Long time) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.time = time;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof History)) return false;

		final History other = (History) o;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (!Intrinsics.areEqual(icon, other.icon)) return false;
		if (!Intrinsics.areEqual(time, other.time)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// Each null field contributes 0, which matches the null-safe comparison in equals.
		result = (title == null ? 0 : title.hashCode());
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result + (icon == null ? 0 : icon.hashCode());
		result = 31 * result + (time == null ? 0 : time.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return "History(title=" + title + ", url=" + url + ", icon=" + icon + ", time=" + time + ")";
	}
}
