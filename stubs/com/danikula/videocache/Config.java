package com.danikula.videocache;

import com.danikula.videocache.file.FileNameGenerator;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;
import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage;

import java.io.File;

/**
 * Stand-in for the video cache library's settings (see HttpProxyCacheServer): where the cache
 * lives, how files are named, its size limit, source info and request headers.
 */
public final class Config {
    final File cacheRoot;
    final FileNameGenerator fileNameGenerator;
    final TotalSizeLruDiskUsage diskUsage;
    final DatabaseSourceInfoStorage sourceInfoStorage;
    final EmptyHeadersInjector headerInjector;

    public Config(File cacheRoot, FileNameGenerator fileNameGenerator, TotalSizeLruDiskUsage diskUsage,
                  DatabaseSourceInfoStorage sourceInfoStorage, EmptyHeadersInjector headerInjector) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }
}
