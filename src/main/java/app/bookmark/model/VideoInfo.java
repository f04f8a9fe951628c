/*
 * A video found on a page: a non-null url and an int position, plus an id set later. Equality and
 * hashing use url and position only.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 页面视频
 */
public final class VideoInfo {

	public Long id;

	public String url;
	public int position;

	public VideoInfo(String url, int position) {
		Intrinsics.checkNotNullParameter(url, "url");
		this.url = url;
		this.position = position;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof VideoInfo)) return false;

		final VideoInfo other = (VideoInfo) o;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (position != other.position) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// url is non-null because of the constructor check, and position is added directly, e.g.
		// hash(url)*31 + 2 for position 2.
		result = url.hashCode();
		result = 31 * result + position;

		return result;
	}

	@Override
	public String toString() {
		return "VideoInfo(url=" + url + ", position=" + position + ")";
	}
}
