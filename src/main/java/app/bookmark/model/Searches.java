/*
 * A search-term record: a non-null title plus an id assigned after construction. Only the title
 * decides equality and hashing.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 搜索的词条
 */
public final class Searches {

	public Long id;

	public String title;

	public Searches(String title) {
		Intrinsics.checkNotNullParameter(title, "title");
		this.title = title;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Searches)) return false;

		final Searches other = (Searches) o;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// The result is exactly title.hashCode(), so two Searches with the same title hash alike
		// whatever their ids.
		result = title.hashCode();

		return result;
	}

	@Override
	public String toString() {
		return "Searches(title=" + title + ")";
	}
}
