/*
 * A filter subscription with a non-null title and url, an enabled flag and an id assigned later.
 * Two subscriptions are equal when title, url and enabled all match, whatever their ids.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

public final class FilterSubscribe {

	public Long id;

	public String title;
	public String url;
	public boolean enabled;

	public FilterSubscribe(String title, String url, boolean enabled) {
		// A null title or url is rejected here, so hashCode can call title.hashCode() and
		// url.hashCode() directly.
		Intrinsics.checkNotNullParameter(title, "title");
		Intrinsics.checkNotNullParameter(url, "url");
		this.title = title;
		this.url = url;
		this.enabled = enabled;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FilterSubscribe)) return false;

		final FilterSubscribe other = (FilterSubscribe) o;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (enabled != other.enabled) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = title.hashCode();
		result = 31 * result + url.hashCode();
		result = 31 * result + (enabled ? 1 : 0);

		return result;
	}

	@Override
	public String toString() {
		return "FilterSubscribe(title=" + title + ", url=" + url + ", enabled=" + enabled + ")";
	}
}
