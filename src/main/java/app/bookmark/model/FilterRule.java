/*
 * One filter rule: a URL and its checked flag. id is set after construction and is left out of
 * equals and hashCode.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

public final class FilterRule {

    public Long id;

    public String url;
    public boolean checked;

	public FilterRule(String url, boolean checked) {
        this.url = url;
        this.checked = checked;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof FilterRule)) return false;

		final FilterRule other = (FilterRule) o;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (checked != other.checked) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// E.g. url "a" with checked true gives 97, then 31*97+1 = 3008; a null url starts from 0
		// instead.
		result = (url == null ? 0 : url.hashCode());
		result = 31 * result + (checked ? 1 : 0);

		return result;
	}

	@Override
	public String toString() {
		return "FilterRule(url=" + url + ", checked=" + checked + ")";
	}
}
