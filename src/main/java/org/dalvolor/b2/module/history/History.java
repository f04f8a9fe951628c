/*
 * Holds one history entry as a LitePal-persisted record of id, time, title and url. Title and url
 * start as empty strings rather than null, and every setter just stores its value.
 */
package org.dalvolor.b2.module.history;

import org.litepal.crud.LitePalSupport;

public final class History extends LitePalSupport {
    private long id;

    /**
     * No unit or epoch is applied here; the value is stored exactly as given.
     */
    private long time;

    private String title = "";

    private String url = "";

    public final long getId() {
        return this.id;
    }

    public final long getTime() {
        return this.time;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setId(long id) {
        this.id = id;
    }

    public final void setTime(long time) {
        this.time = time;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
