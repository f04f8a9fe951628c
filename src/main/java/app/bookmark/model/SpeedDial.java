/*
 * Holds one speed-dial entry or folder: title, url, icon, ordinal, folder flag and parent, with id
 * set after construction. All three constructors funnel into the six-argument one, and equality
 * and hashing cover those six fields but not id.
 */
package app.bookmark.model;

import kotlin.jvm.internal.Intrinsics;

/**
 * 拨号模型
 */
public final class SpeedDial {
    /**
     * Null until it is assigned elsewhere, and never compared in equals.
     */
    public Long id;

    public String title;
    public String url;
    public String icon;
    public Integer ordinal;
    public boolean isFolder;
    public String parent;

    public SpeedDial(String title, String url, String icon, Integer ordinal, boolean isFolder, String parent) {
        this.title = title;
        this.url = url;
        this.icon = icon;
        this.ordinal = ordinal;
        this.isFolder = isFolder;
        this.parent = parent;
    }

    /**
     * A top-level shortcut (parent "/"), not a folder: the defaults the mask below also applies.
     */
    public SpeedDial(String title, String url, String icon, Integer ordinal) {
        this(title, url, icon, ordinal, false, "/");
    }

    /**
     * Bit 16 of i forces isFolder to false regardless of the argument, and bit 32 sets parent to
     * "/". E.g. i = 48 (both bits) with isFolder true yields a non-folder under "/", the same as
     * the four-argument constructor.
     */
    public SpeedDial(String title, String url, String icon, Integer ordinal, boolean isFolder, String parent, int i) {
        this(title, url, icon, ordinal, (i & 16) != 0 ? false : isFolder, (i & 32) != 0 ? "/" : null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SpeedDial)) return false;

        final SpeedDial other = (SpeedDial) o;
        if (!Intrinsics.areEqual(title, other.title)) return false;
        if (!Intrinsics.areEqual(url, other.url)) return false;
        if (!Intrinsics.areEqual(icon, other.icon)) return false;
        if (!Intrinsics.areEqual(ordinal, other.ordinal)) return false;
        if (isFolder != other.isFolder) return false;
        if (!Intrinsics.areEqual(parent, other.parent)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result;

        // Mirrors equals field for field, with nulls counting as 0, so equal entries always get
        // equal hashes.
        result = (title == null ? 0 : title.hashCode());
        result = 31 * result + (url == null ? 0 : url.hashCode());
        result = 31 * result + (icon == null ? 0 : icon.hashCode());
        result = 31 * result + (ordinal == null ? 0 : ordinal.hashCode());
        result = 31 * result + (isFolder ? 1 : 0);
        result = 31 * result + (parent == null ? 0 : parent.hashCode());

        return result;
    }

    @Override
    public String toString() {
        return
                "SpeedDial(title=" + title + ", url=" + url + ", icon=" + icon + ", ordinal=" + ordinal + ", " +
                        "isFolder=" + isFolder + ", parent=" + parent + ")";
    }
}
