package org.dalvolor.b2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Environment;
import android.webkit.WebView;

import app.download.AppUtils;
import app.download.PrefsKt;

import cache.CacheFileNameGenerator;

import com.umeng.commonsdk.UMConfigure;

import d6.c_2;
import d6.d_2;

import f3.f_2;
import f3.l_2;
import f3.r_2;

import java.io.File;

import arrays.e_2;
import arrays.k_2;

import util.Strings;

import v6.h_2;

public final class BrowserApp extends f1.b_2 {
    public static final class Companion {
        public static final h_2[] PROPERTIES = new h_2[]{
                new k_2(Companion.class, "instance", "getInstance()Lorg/dalvolor/b2/BrowserApp;", 0)
        };

        public Companion() {
        }

        public Companion(e_2 marker) {
        }

        /**
         * Built lazily on first use. It needs onCreate to have run, because getInstance throws
         * until the instance is stored.
         */
        public final f_2 getCacheService() {
            if (cacheService == null) {
                final Context context = this.getInstance();
                final i3.a_2 infoStorage = new i3.a_2(context);
                m8.b_2 logger = r_2.a;
                String state = "";
                try {
                    state = Environment.getExternalStorageState();
                } catch (NullPointerException e) {
                    // storage state unavailable, treated as not mounted
                }
                File cacheRoot;
                // Prefers <external>/Android/data/<package>/cache when storage is mounted. If that
                // folder can't be created, it falls back to the internal cache dir.
                if ("mounted".equals(state)) {
                    File dataDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
                    cacheRoot = new File(new File(dataDir, context.getPackageName()), "cache");
                    if (!cacheRoot.exists() && !cacheRoot.mkdirs()) {
                        r_2.a.e("Unable to create external cache directory");
                        cacheRoot = null;
                    }
                } else {
                    cacheRoot = null;
                }
                if (cacheRoot == null) {
                    cacheRoot = context.getCacheDir();
                }
                if (cacheRoot == null) {
                    // The last fallback is a fixed path, for example
                    // "/data/data/<package>/cache/".
                    String fallbackPath = Strings.newBuilder("/data/data/").append(context.getPackageName()).append("/cache/").toString();
                    r_2.a.e("Can't define system cache directory! '" + fallbackPath + "%s' will be used.");
                    cacheRoot = new File(fallbackPath);
                }
                new File(cacheRoot, "video-cache");
                new g3.f_2(536870912L);
                final h3.a_2 headers = new h3.a_2();
                final File cacheDir = this.getInstance().getCacheDir();
                // 536870912 = 512 × 1024 × 1024 bytes.
                final g3.f_2 diskUsage = new g3.f_2(536870912L); // 512 MB
                final CacheFileNameGenerator nameGenerator = CacheFileNameGenerator.INSTANCE;
                // The cache config combines the app's internal cache dir, the file name generator,
                // the 512 MB size limit, the info storage and the headers.
                final f3.c_2 config = new f3.c_2(cacheDir, nameGenerator, diskUsage, infoStorage, headers);
                cacheService = new f_2(config, null);
            }
            return BrowserApp.cacheService;
        }

        public final BrowserApp getInstance() {
            v6.b_2 property = PROPERTIES[0];
            r6.a_2 holder = (r6.a_2) instanceHolder;
            Object value = holder.a;
            // Holder.a is set only in onCreate. Any call before that fails here with a message
            // naming the property.
            if (value == null) {
                throw new IllegalStateException(Strings.newBuilder("Property ").append(property.getName())
                        .append(" should be initialized before get.").toString());
            }
            return (BrowserApp) value;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // stores this application as the companion's instance
        r6.a_2 holder = (r6.a_2) instanceHolder;
        // Must come before anything below that might reach the instance through the companion.
        holder.a = this;
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "UMENG_CHANNEL", 0, "");
        // create and destroy a WebView once at startup
        WebView webView = new WebView(this);
        webView.loadUrl("about:blank");
        webView.destroy();
        // use the font file from settings app-wide if enabled, otherwise Typeface.DEFAULT
        String path = PrefsKt.getFontStyleTypeface();
        File file = new File(path);
        // The font applies only when the setting is on and the path is an existing regular file.
        if (PrefsKt.getPrefs().getBoolean("sp_font_style_apply_application", false) && file.exists() && file.isFile()) {
            try {
                AppUtils.setMonospaceTypeface(Typeface.createFromFile(file));
            } catch (Exception e) {
                // An unreadable or invalid font file falls back to the default typeface instead of
                // crashing startup.
                AppUtils.setMonospaceTypeface(Typeface.DEFAULT);
            }
        } else {
            AppUtils.setMonospaceTypeface(Typeface.DEFAULT);
        }
    }

    public static final BrowserApp.Companion COMPANION;
    public static final c_2<BrowserApp> instanceLazy$delegate;
    public static final r6.b_2<Object, BrowserApp> instanceHolder;
    public static f_2 cacheService;

    static {
        // The companion is created first so that its accessors exist before the holder and lazy
        // fields are used.
        BrowserApp.Companion companion = new BrowserApp.Companion((e_2) null);
        COMPANION = companion;
        instanceLazy$delegate = l_2.n(d_2.SYNCHRONIZED, BrowserApp$a.INSTANCE);
        instanceHolder = new r6.a_2<>();
    }
}
