package com.danikula.videocache.headers;

/** Stand-in for the video cache library (see HttpProxyCacheServer): adds no request headers. */
public final class EmptyHeadersInjector {
}
