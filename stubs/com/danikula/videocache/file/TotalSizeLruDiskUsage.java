package com.danikula.videocache.file;

/** Stand-in for the video cache library (see HttpProxyCacheServer): the cache's size limit. */
public final class TotalSizeLruDiskUsage {
    final long maxSize;

    public TotalSizeLruDiskUsage(long maxSize) {
        this.maxSize = maxSize;
    }
}
