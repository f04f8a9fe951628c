package com.danikula.videocache.file;

/** Stand-in for the video cache library (see HttpProxyCacheServer): names a URL's cache file. */
public interface FileNameGenerator {
    String generate(String url);
}
