package com.danikula.videocache;

import java.io.File;

/**
 * Stand-in for the video cache proxy library (HttpProxyCacheServer), which no registry serves:
 * written from this app's callers, with only the members they call. It answers whether a URL is
 * cached: its whole file stands in the cache folder under the name the generator gives.
 */
public final class HttpProxyCacheServer {
    private final Config config;

    public HttpProxyCacheServer(Config config) {
        this.config = config;
    }

    public boolean isCached(String url) {
        return new File(config.cacheRoot, config.fileNameGenerator.generate(url)).exists();
    }
}
