/*
 * A saved credential of url, username and password, each nullable, with an id set after
 * construction. equals and hashCode cover the three strings and ignore id, so the same triple
 * stored twice compares equal.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 网页密码模型
 */
public final class WebPassword {

    public Long id;

    public String url;
    public String username;
    public String password;

	public WebPassword(String url, String username, String password) {
        this.url = url;
        this.username = username;
        this.password = password;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WebPassword)) return false;

		final WebPassword other = (WebPassword) o;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (!Intrinsics.areEqual(username, other.username)) return false;
		if (!Intrinsics.areEqual(password, other.password)) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// Nulls hash as 0, so an entry whose three fields are all null hashes to 0.
		result = (url == null ? 0 : url.hashCode());
		result = 31 * result + (username == null ? 0 : username.hashCode());
		result = 31 * result + (password == null ? 0 : password.hashCode());

		return result;
	}

	@Override
	public String toString() {
		return
				"WebPassword(url=" + url + ", username=" + username + ", password=" + password + ")";
	}
}
