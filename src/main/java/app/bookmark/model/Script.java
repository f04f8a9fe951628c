/*
 * A script entry made of title, domain, code and an enabled flag, with an id set later. Value
 * equality and hashing use the four constructor fields and skip id.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 脚本
 */
public final class Script {

    public Long id;

    public String title;
    public String domain;
    public String code;
    public boolean enabled;

    public Script(String title, String domain, String code, boolean enabled) {
        this.title = title;
        this.domain = domain;
        this.code = code;
        this.enabled = enabled;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Script)) return false;

		final Script other = (Script) o;
		if (!Intrinsics.areEqual(title, other.title)) return false;
		if (!Intrinsics.areEqual(domain, other.domain)) return false;
		if (!Intrinsics.areEqual(code, other.code)) return false;
		if (enabled != other.enabled) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		// Null strings hash as 0 and the flag as 1 or 0; e.g. all strings null with enabled true
		// gives 0, 0, 0 and then 31*0+1 = 1.
		result = (title == null ? 0 : title.hashCode());
		result = 31 * result + (domain == null ? 0 : domain.hashCode());
		result = 31 * result + (code == null ? 0 : code.hashCode());
		result = 31 * result + (enabled ? 1 : 0);

		return result;
	}

	@Override
	public String toString() {
		return "Script(title=" + title + ", domain=" + domain + ", code=" + code + ", enabled=" + enabled + ")";
	}
}
