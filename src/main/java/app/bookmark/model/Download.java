/*
 * Record of one download. url, filename and path must be non-null at construction, time may be
 * null, and id is set afterwards. Equality and hashing cover the four constructor fields only.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 下载模型
 */
public final class Download {
	public Long id;

	public String url;
	public String filename;
	public String path;
	public Long time;

	public Download(String url, String filename, String path, Long time) {
		// These checks throw at once on a null argument, which is what lets hashCode below call
		// hashCode on the three strings without null guards.
		Intrinsics.checkNotNullParameter(url, "url");
		Intrinsics.checkNotNullParameter(filename, "filename");
		Intrinsics.checkNotNullParameter(path, "path");
		this.url = url;
		this.filename = filename;
		this.path = path;
		this.time = time;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Download)) return false;

		final Download other = (Download) o;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (!Intrinsics.areEqual(filename, other.filename)) return false;
		if (!Intrinsics.areEqual(path, other.path)) return false;
		if (!Intrinsics.areEqual(time, other.time)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = url.hashCode();
		result = 31 * result + filename.hashCode();
		result = 31 * result + path.hashCode();
		// time is the only field allowed to be null, so it alone gets the 0 fallback.
		result = 31 * result + (time == null ? 0 : time.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return "Download(url=" + url + ", filename=" + filename + ", path=" + path + ", time=" + time + ")";
	}
}
