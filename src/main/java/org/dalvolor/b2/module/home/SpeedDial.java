/*
 * Holds one speed-dial entry as a LitePal-persisted record with position, title, url, icon,
 * catalog, id and type. Text fields start empty and numbers start at 0. Every setter just stores
 * its argument.
 */
package org.dalvolor.b2.module.home;

import org.litepal.crud.LitePalSupport;

public final class SpeedDial extends LitePalSupport {
    /**
     * Position stays 0 until setPosition is called; unlike Bookmark, assigning a catalog never
     * fills it in.
     */
    private int position;

    private String title = "";

    private String url = "";

    private String icon = "";

    private int catalog;

    private long id;

    private int type;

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
     * Only the catalog is stored; there is no database lookup or position change here.
     */
    public final void setCatalog(int catalog) {
        this.catalog = catalog;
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
