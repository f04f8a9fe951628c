/*
 * Holds one bookmark as a LitePal-persisted record with title, url and icon strings (empty by
 * default), plus type, catalog, position, time and id. Only setCatalog does more than store a
 * value. When position is still 0, it counts every stored Bookmark row and takes that count as the
 * position.
 */
package org.dalvolor.b2.module.bookmark.sql;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

public final class Bookmark extends LitePalSupport {
    private String title = "";

    private String url = "";

    private String icon = "";

    private int type;

    private int catalog;

    private int position;

    private long time;

    private long id;

    public final int getCatalog() {
        return this.catalog;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final long getId() {
        return this.id;
    }

    public final int getPosition() {
        return this.position;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    /**
     * setCatalog queries the database. The count covers every stored Bookmark in all catalogs.
     * With 5 rows stored and position still 0, position becomes 5. An explicit position of 0
     * cannot be told apart from unset, so it is replaced. Call order matters: setPosition before
     * setCatalog survives, while setPosition afterwards overrides the counted value.
     */
    public final void setCatalog(int catalog) {
        this.catalog = catalog;
        // A bookmark without a position is placed after all stored ones.
        if (this.position == 0) {
            this.position = LitePal.count(Bookmark.class);
        }
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
