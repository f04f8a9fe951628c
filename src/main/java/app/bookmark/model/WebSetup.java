/*
 * Per-URL web settings: int codes for javascript, cookies, image and UA choice, plus a popup flag,
 * with an id assigned later. Equality and hashing cover the URL and all five settings but not id.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * web settings 的记录，
 */
public final class WebSetup {

    public Long id;

    public String url;
    /**
     * The int codes are stored exactly as given; nothing in this class restricts their range.
     */
    public int javascript;
    public int cookies;
    public int image;
    public int uaChoice;
    public boolean popup;

    public WebSetup(String url, int javascript, int cookies, int image, int uaChoice, boolean popup) {
        this.url = url;
        this.javascript = javascript;
        this.cookies = cookies;
        this.image = image;
        this.uaChoice = uaChoice;
        this.popup = popup;
    }

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof WebSetup)) return false;

		final WebSetup other = (WebSetup) o;
		if (!Intrinsics.areEqual(url, other.url)) return false;
		if (javascript != other.javascript) return false;
		if (cookies != other.cookies) return false;
		if (image != other.image) return false;
		if (uaChoice != other.uaChoice) return false;
		if (popup != other.popup) return false;
		return true;
	}

	@Override
	public int hashCode() {
		int result;

		result = (url == null ? 0 : url.hashCode());
		// Ints are folded in unchanged, so a null url with every code 0 and popup true hashes to
		// 1.
		result = 31 * result + javascript;
		result = 31 * result + cookies;
		result = 31 * result + image;
		result = 31 * result + uaChoice;
		result = 31 * result + (popup ? 1 : 0);

		return result;
	}

	@Override
	public String toString() {
		return
				"WebSetup(url=" + url + ", javascript=" + javascript + ", cookies=" + cookies + ", " +
						"image=" + image + ", uaChoice=" + uaChoice + ", popup=" + popup + ")";
	}
}
