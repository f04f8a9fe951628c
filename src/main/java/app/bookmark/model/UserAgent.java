/*
 * A user-agent entry: a boolean userAgent flag, a title, a url string and a selected flag, with an
 * id set later. Unlike Bookmark, selected takes part in equals and hashCode, so changing it
 * changes how the entry compares.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

public final class UserAgent {

    public Long id;

    public boolean userAgent;
    public String title;
    public String url;
    public boolean selected;

	public UserAgent(boolean userAgent, String title, String url, boolean selected) {
        this.userAgent = userAgent;
        this.title = title;
        this.url = url;
        this.selected = selected;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof UserAgent)) return false;

		final UserAgent other = (UserAgent) o;
		if (userAgent != other.userAgent) return false;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (selected != other.selected) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// The flag seeds the hash as 1 or 0. E.g. flag true, null title and url, and selected
		// false give 1, then 31, then 961, then 31*961+0 = 29791.
		result = (userAgent ? 1 : 0);
		result = 31 * result + (title == null ? 0 : title.hashCode());
		result = 31 * result + (url == null ? 0 : url.hashCode());
		result = 31 * result + (selected ? 1 : 0);

		return result;
	}

	@Override
	public String toString() {
		return "UserAgent(userAgent=" + userAgent + ", title=" + title + ", url=" + url + ", selected=" + selected + ")";
	}
}
