package com.danikula.videocache.sourcestorage;

import android.content.Context;

/** Stand-in for the video cache library (see HttpProxyCacheServer): where source info is kept. */
public final class DatabaseSourceInfoStorage {
    final Context context;

    public DatabaseSourceInfoStorage(Context context) {
        this.context = context;
    }
}
