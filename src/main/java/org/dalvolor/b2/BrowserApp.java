/*
 * Application subclass that publishes itself as a process-wide instance and owns a lazily built
 * video cache proxy. onCreate stores this in instanceHolder, which Companion.getInstance reads, so
 * getInstance, instanceLazy and getCacheService all depend on onCreate having run first. onCreate
 * then calls UMConfigure.init and AdBlocker.INSTANCE.reload, runs a throwaway WebView and sets the
 * app-wide typeface. getCacheService creates one HttpProxyCacheServer on its first call and keeps
 * it in the static cacheService field.
 */
package org.dalvolor.b2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.webkit.WebView;

import app.browser.AdBlocker;
import app.download.AppUtils;
import app.download.PrefsKt;

import cache.CacheFileNameGenerator;

import com.umeng.commonsdk.UMConfigure;

import android.app.Application;
import android.util.Log;

import com.danikula.videocache.Config;
import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.TotalSizeLruDiskUsage;
import com.danikula.videocache.headers.EmptyHeadersInjector;
import com.danikula.videocache.sourcestorage.DatabaseSourceInfoStorage;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.reflect.KProperty;

import java.io.File;


public final class BrowserApp extends Application {
    public static final class Companion {
        /**
         * Its only entry supplies the name "instance" for getInstance's error message.
         */
        public static final KProperty[] PROPERTIES = new KProperty[]{
                new PropertyReference1Impl(Companion.class, "instance", "getInstance()Lorg/dalvolor/b2/BrowserApp;", 0)
        };

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
        }

        public final HttpProxyCacheServer getCacheService() {
            // Built once; later calls return the stored server.
            if (cacheService == null) {
                final Context context = this.getInstance();
                final DatabaseSourceInfoStorage infoStorage = new DatabaseSourceInfoStorage(context);
                String state = "";
                try {
                    // An NPE here leaves state empty, which the check below treats as unmounted.
                    state = Environment.getExternalStorageState();
                } catch (NullPointerException e) {
                    // storage state unavailable, treated as not mounted
                }
                File cacheRoot;
                // When mounted, the cache root is <external storage>/Android/data/<package>/cache,
                // created if absent; if creation fails, it falls back as in the unmounted case.
                if ("mounted".equals(state)) {
                    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
                    cacheRoot = new File(new File(dataDir, context.getPackageName()), "cache");
                    if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
                        Log.w("StorageUtils", "Unable to create external cache directory");
                        cacheRoot = null;
                    }
                } else {
                    cacheRoot = null;
                }
                if (cacheRoot == null) {
                    // The second choice is the app's internal cache directory.
                    cacheRoot = context.getCacheDir();
                }
                if (cacheRoot == null) {
                    // Last resort: for a package p this gives "/data/data/p/cache/".
                    String fallbackPath = new StringBuilder("/data/data/").append(context.getPackageName()).append("/cache/").toString();
                    Log.w("StorageUtils", "Can't define system cache directory! '" + fallbackPath + "%s' will be used.");
                    cacheRoot = new File(fallbackPath);
                }
                new File(cacheRoot, "video-cache");
                new TotalSizeLruDiskUsage(536870912L);
                final EmptyHeadersInjector headers = new EmptyHeadersInjector();
                // The proxy's Config receives the internal cache directory from getCacheDir().
                final File cacheDir = this.getInstance().getCacheDir();
                // 536870912 is 512 × 1024 × 1024 bytes; least recently used files are evicted once
                // the total exceeds it.
                final TotalSizeLruDiskUsage diskUsage = new TotalSizeLruDiskUsage(536870912L); // 512 MB
                final CacheFileNameGenerator nameGenerator = CacheFileNameGenerator.INSTANCE;
                final Config config = new Config(cacheDir, nameGenerator, diskUsage, infoStorage, headers);
                cacheService = new HttpProxyCacheServer(config);
            }
            return BrowserApp.cacheService;
        }

        public final BrowserApp getInstance() {
            KProperty property = PROPERTIES[0];
            Ref.ObjectRef<BrowserApp> holder = instanceHolder;
            Object value = holder.element;
            if (value == null) {
                // Reached when onCreate has not stored the instance yet, giving "Property instance
                // should be initialized before get."
                throw new IllegalStateException(new StringBuilder("Property ").append(property.getName())
                        .append(" should be initialized before get.").toString());
            }
            return (BrowserApp) value;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // stores this application as the companion's instance
        Ref.ObjectRef<BrowserApp> holder = instanceHolder;
        holder.element = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "UMENG_CHANNEL", 0, "");
        AdBlocker.INSTANCE.reload(this);
        // create and destroy a WebView once at startup
        WebView webView = new WebView(this);
        webView.loadUrl("about:blank");
        webView.destroy();
        // use the font file from settings app-wide if enabled, otherwise Typeface.DEFAULT
        String path = PrefsKt.getFontStyleTypeface();
        File file = new File(path);
        // All three must hold: the preference flag, false by default, plus a path naming an
        // existing regular file.
        if (PrefsKt.getPrefs().getBoolean("sp_font_style_apply_application", false) && file.exists() && file.isFile()) {
            try {
                AppUtils.setMonospaceTypeface(Typeface.createFromFile(file));
            } catch (Exception e) {
                // An unreadable or invalid font file also falls back to the default.
                AppUtils.setMonospaceTypeface(Typeface.DEFAULT);
            }
        } else {
            AppUtils.setMonospaceTypeface(Typeface.DEFAULT);
        }
    }

    public static final BrowserApp.Companion Companion;
    public static final Lazy<BrowserApp> instanceLazy$delegate;
    public static final Ref.ObjectRef<BrowserApp> instanceHolder;
    /**
     * Null until getCacheService first runs.
     */
    public static HttpProxyCacheServer cacheService;

    public static HttpProxyCacheServer getCacheService() {
        return Companion.getCacheService();
    }

    public static BrowserApp instanceLazy() {
        // The first call runs BrowserApp$a, which is getInstance, under a lock and caches its
        // result; an exception from a call before onCreate is not cached.
        return instanceLazy$delegate.getValue();
    }

    static {
        BrowserApp.Companion companion = new BrowserApp.Companion((DefaultConstructorMarker) null);
        Companion = companion;
        // SYNCHRONIZED makes concurrent first reads evaluate the initializer only once.
        instanceLazy$delegate = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, BrowserApp$a.INSTANCE);
        instanceHolder = new Ref.ObjectRef<>();
    }
}
