package app.model;

/**
 * One resource a page loaded, as the resource sniffer lists it: its kind (0 audio, 1 video,
 * 2 image, 3 JS, 4 CSS, 5 other, 6 blocked) and URL, plus the duration (seconds), size (bytes) and
 * details text that the list fills in later; null until known.
 */
public final class WebResourceItem {
    public Integer type;
    public String url;
    public Integer duration;
    public Long size;
    public String details;

    public WebResourceItem(Integer type, String url) {
        this(type, url, null, null, null);
    }

    /** The call form with a defaults mask: bits 4, 8, 16 leave duration, size, details unknown. */
    public WebResourceItem(Integer type, String url, Integer duration, Long size, String details, int defaultsMask) {
        this(type, url, (defaultsMask & 4) != 0 ? null : duration, (defaultsMask & 8) != 0 ? null : size,
                (defaultsMask & 16) != 0 ? null : details);
    }

    public WebResourceItem(Integer type, String url, Integer duration, Long size, String details) {
        this.type = type;
        this.url = url;
        this.duration = duration;
        this.size = size;
        this.details = details;
    }
}
