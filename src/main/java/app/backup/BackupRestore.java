package app.backup;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Iterator;
import java.util.List;

import androidx.core.content.ContextCompat;

import com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine;
import com.thegrizzlylabs.sardineandroid.impl.SardineException;

import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.io.FileWalkDirection;
import kotlin.io.FilesKt;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;
import kotlin.text.Charsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.bookmark.dao.WebPasswordDao;
import app.bookmark.dao.WebPasswordDaoImpl;

import app.bookmark.model.FilterRule;
import app.bookmark.model.FilterSubscribe;
import app.bookmark.model.WebPassword;

import app.download.CacheCleaner;
import app.download.PrefsKt;

import app.util.ToastUtils;

public final class BackupRestore {
    public static final File getBackupCacheDir(Context ctx) {
        File externalCacheDir = ctx.getExternalCacheDir();
        File dir = new File(externalCacheDir == null ? null : externalCacheDir.getAbsolutePath(), "backup_cache");
        dir.mkdirs();
        return dir;
    }

    public static final File getBackupDestDir(Context ctx) {
        File externalCacheDir = ctx.getExternalCacheDir();
        File dir = new File(externalCacheDir == null ? null : externalCacheDir.getAbsolutePath(), "backup_dest");
        dir.mkdirs();
        return dir;
    }

    public static final String restoreBackup(final Context context, File file) throws JSONException {
        File cacheDir = getBackupCacheDir(context);
        File destDir = getBackupDestDir(context);
        String str = context.getString(R.string.action_result) + "\n";
        try {
            try {
                ToastUtils.unzip(file.getPath(), cacheDir);
            } catch (IOException ex) {
                str = str + ex + "failed to unzip MilkBrowser.zip\n";
                return str;
            }
            try {
                ToastUtils.unzip(new File(cacheDir, "files.zip").getPath(), context.getFilesDir());
                str = str + context.getString(R.string.action_restore_icon_bg_successful) + "\n";
            } catch (IOException ex) {
                str = str + context.getString(R.string.action_restore_icon_bg_failed) + "\n";
            }
            try {
                SettingsRestorer restorer = new SettingsRestorer(context);
                File prefsFile = new File(cacheDir, "org.dalvolor.b2_preferences.xml");
                InputStream stream = new FileInputStream(prefsFile);
                restorer.restore(stream);
                str = str + context.getString(R.string.action_restore_settings_successful) + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_settings_failed) + "\n";
            }
            try {
                int count = BackupManager.importSpeedDial(new FileInputStream(new File(cacheDir, "speeddial.json")));
                str = str + context.getString(R.string.action_restore_dial_count) + count + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_dial_failed) + "\n";
            }
            try {
                str = str + BackupManager.importBookmarks(context, new FileInputStream(new File(cacheDir, "bookmarks.html"))) + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_bookmarks_failed) + "\n";
            }
            try {
                BackupManager.importSearchSettings(FilesKt.readText(new File(cacheDir, "se_ua.json"), Charsets.UTF_8));
                str = str + context.getString(R.string.action_restore_se_ua_successfully) + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_se_ua_failed) + "\n";
            }
            try {
                int count = 0;
                File file2 = new File(cacheDir, "filter_subscribe.json");
                FilterDao searchDao = AppDatabase.getInstance().getFilterDao();
                BufferedReader reader = new BufferedReader(new FileReader(file2));
                try {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) break;
                        JSONObject jsonObject = new JSONObject(line);
                        FilterSubscribe subscribe = new FilterSubscribe(jsonObject.optString("title"), jsonObject.optString("url"), jsonObject.optBoolean("enabled"));
                        if (((FilterDaoImpl) searchDao).findByUrl(subscribe.url) == null) {
                            ((FilterDaoImpl) searchDao).insert(subscribe);
                            count++;
                        }
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(reader, th);
                    throw th;
                }
                CloseableKt.closeFinally(reader, null);
                str = str + context.getString(R.string.action_restore_filter_subscribe_count) + count + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_filter_subscribe_failed) + "\n";
            }
            try {
                int count = 0;
                File file3 = new File(cacheDir, "filter_rule.txt");
                RuleDao speedDialDao = AppDatabase.getInstance().getRuleDao();
                InputStream stream = new FileInputStream(file3);
                try {
                    Iterator it = TextStreamsKt.readLines(new BufferedReader(new InputStreamReader(stream))).iterator();
                    while (it.hasNext()) {
                        String url = (String) it.next();
                        if (((RuleDaoImpl) speedDialDao).findByUrl(url) == null) {
                            ((RuleDaoImpl) speedDialDao).insert(new FilterRule(url, true));
                            count++;
                        }
                    }
                } catch (Exception ex) {
                    // reading the lines may throw an undeclared IOException; only that one is ignored here
                    if (!(ex instanceof IOException)) {
                        throw ex;
                    }
                    ex.printStackTrace();
                }
                str = str + context.getString(R.string.action_restore_filter_rule_count) + count + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_filter_rule_failed) + "\n";
            }
            try {
                int count2 = BackupManager.importFilterRules(new File(cacheDir, "webSetup.json"));
                str = str + context.getString(R.string.action_restore_websetup_count) + count2 + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_websetup_failed) + "\n";
            }
            try {
                int count = 0;
                WebPasswordDao webSetupDao = AppDatabase.getInstance().getWebPasswordDao();
                try {
                    BufferedReader reader = new BufferedReader(new FileReader(new File(cacheDir, "webPassword.json")));
                    try {
                        while (true) {
                            String line = reader.readLine();
                            if (line == null) break;
                            JSONObject jsonObject = new JSONObject(line);
                            WebPassword webPassword = new WebPassword(jsonObject.optString("url"), jsonObject.optString("username"), jsonObject.optString("password"));
                            if (webPassword.url != null && ((WebPasswordDaoImpl) webSetupDao).findByUrl(webPassword.url) == null) {
                                ((WebPasswordDaoImpl) webSetupDao).insert(webPassword);
                                count++;
                            }
                        }
                    } catch (Throwable th) {
                        CloseableKt.closeFinally(reader, th);
                        throw th;
                    }
                    CloseableKt.closeFinally(reader, null);
                } catch (IOException ex) {
                    // a missing or unreadable file keeps the count reached so far
                }
                str = str + context.getString(R.string.action_restore_webpass_count) + count + "\n";
            } catch (Exception ex) {
                str = str + context.getString(R.string.action_restore_webpass_failed) + "\n";
            }
            try {
                ToastUtils.unzip(new File(cacheDir, "javascript.zip").getPath(), destDir);
                int restoredRules = BackupManager.importUserScripts(destDir);
                CacheCleaner.clear(destDir);
                str = str + context.getString(R.string.action_restore_js_count) + restoredRules + "\n";
            } catch (IOException ex) {
                str = str + context.getString(R.string.action_restore_js_failed) + "\n";
            }
            return str;
        } finally {
            CacheCleaner.clear(cacheDir);
            CacheCleaner.clear(destDir);
        }
    }

    /** beforeImport, if given, runs once the remote file has been read, just before it is imported. */
    public static final String checkRemoteBookmarks(final Context context, Runnable beforeImport) {
        String result = context.getString(R.string.toast_no_file_available);
        OkHttpSardine client = new OkHttpSardine();
        client.setCredentials(PrefsKt.getWebdavAccount(), PrefsKt.getWebdavPassword());
        try {
            if (client.exists(PrefsKt.getWebdavUrl() + "bookmarks.html")) {
                InputStream remote;
                try (InputStream in = client.get(PrefsKt.getWebdavUrl() + "bookmarks.html")) {
                    remote = new ByteArrayInputStream(ByteStreamsKt.readBytes(in));
                }
                if (beforeImport != null) beforeImport.run();
                result = BackupManager.importBookmarks(context, remote);
                if (result == null) {
                    result = "null";
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof SardineException) {
                int it = ((SardineException) ex).getStatusCode();
                result = it == 401 ? context.getString(R.string.toast_webdav_test_error_auth) : it + ": " + ((SardineException) ex).getResponsePhrase();
            } else {
                String message = ex.getMessage();
                if (message == null) {
                    message = context.getString(R.string.toast_webdav_test_error_unknown);
                }
                result = message;
            }
        }
        return result;
    }

    public static final String testWebdavConnection(final Context context) {
        String result;
        OkHttpSardine client = new OkHttpSardine();
        client.setCredentials(PrefsKt.getWebdavAccount(), PrefsKt.getWebdavPassword());
        try {
            if (!client.exists(PrefsKt.getWebdavUrl())) {
                client.createDirectory(PrefsKt.getWebdavUrl());
            }
            result = context.getString(R.string.toast_connection_succeeded);
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof SardineException) {
                int it = ((SardineException) ex).getStatusCode();
                result = it == 401 ? context.getString(R.string.toast_webdav_test_error_auth) : it + ": " + ((SardineException) ex).getResponsePhrase();
            } else {
                String message = ex.getMessage();
                if (message == null) {
                    message = context.getString(R.string.toast_webdav_test_error_unknown);
                }
                result = message;
            }
        }
        return result;
    }

    public static final String uploadBackup(Context context, final boolean[] checkedItems) {
        String result = null;
        OkHttpSardine client = new OkHttpSardine();
        client.setCredentials(PrefsKt.getWebdavAccount(), PrefsKt.getWebdavPassword());
        File zipFile = new File(context.getExternalCacheDir(), "temp.zip");
        try {
            if (!client.exists(PrefsKt.getWebdavUrl())) {
                client.createDirectory(PrefsKt.getWebdavUrl());
            }
            exportBackup(context, zipFile, checkedItems);
            System.currentTimeMillis();
            String basename = "MilkBrowser.zip";
            if (client.exists(PrefsKt.getWebdavUrl() + basename)) {
                client.delete(PrefsKt.getWebdavUrl() + basename);
            }
            client.put(PrefsKt.getWebdavUrl() + basename, zipFile, "application/x-www-form-urlencoded");
        } catch (Exception ex) {
            ex.printStackTrace();
            if (ex instanceof SardineException) {
                result = ((SardineException) ex).getStatusCode() == 401 ? context.getString(R.string.toast_webdav_test_error_auth) : (((SardineException) ex).getStatusCode() + ": " + ((SardineException) ex).getResponsePhrase());
            } else {
                result = ex.getMessage();
                if (result == null) {
                    result = context.getString(R.string.toast_webdav_test_error_unknown);
                }
            }
        } finally {
            zipFile.delete();
        }
        return result;
    }

    public static final void exportBackup(Context context, File file, boolean[] checkedItems) throws IOException, JSONException {
        File cacheDir = getBackupCacheDir(context);
        File destDir = getBackupDestDir(context);
        try {
            if (checkedItems[0]) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(destDir, "bookmarks.html")), "UTF-8"));
                try {
                    writer.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<!-- This is an automatically generated file.\n     It will be read and overwritten.\n     DO NOT EDIT! -->\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n<DL><p>\n");
                    BackupManager.indentDepth = 1;
                    BackupManager.writeBookmarks(writer, "/root");
                    writer.write("</DL><p>\n");
                } catch (Throwable th) {
                    CloseableKt.closeFinally(writer, th);
                    throw th;
                }
                CloseableKt.closeFinally(writer, null);
            }
            if (checkedItems[1]) {
                BackupManager.exportSpeedDial(new FileOutputStream(new File(destDir, "speeddial.json")));
            }
            if (checkedItems[2]) {
                File appDataDir = ContextCompat.getDataDir(context);
                String packageName = context.getPackageName();
                FilesKt.copyTo(new File(appDataDir + "/shared_prefs/" + packageName + "_preferences.xml"), new File(destDir, "org.dalvolor.b2_preferences.xml"), true, 8192);
            }
            if (checkedItems[3]) {
                File filesDir = context.getFilesDir();
                Sequence filteredFiles = SequencesKt.filter(SequencesKt.filter(FilesKt.walk(filesDir, FileWalkDirection.TOP_DOWN).maxDepth(1), BackupRestore.IsFileFilter.INSTANCE), BackupRestore.ImageFileFilter.INSTANCE);
                Iterator it = filteredFiles.iterator();
                while (it.hasNext()) {
                    File inputFile = (File) it.next();
                    FilesKt.copyTo(inputFile, new File(cacheDir, inputFile.getName()), true, 8192);
                }
                ToastUtils.zip(cacheDir, new File(destDir, "files.zip"));
                File[] listFiles = cacheDir.listFiles();
                if (listFiles != null) {
                    for (File f : listFiles) {
                        f.delete();
                    }
                }
            }
            if (checkedItems[4]) {
                File appDownloadDir2 = new File(destDir, "se_ua.json");
                BackupManager.exportSearchSettings(new FileOutputStream(appDownloadDir2));
            }
            if (checkedItems[5]) {
                File appDownloadDir3 = new File(destDir, "filter_subscribe.json");
                List<FilterSubscribe> subscribes = AppDatabase.getInstance().getFilterDao().getAll();
                BufferedWriter writer2 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(appDownloadDir3), "UTF-8"));
                try {
                    JSONObject jSONObject = new JSONObject();
                    for (FilterSubscribe filterSubscribe : subscribes) {
                        jSONObject.put("title", filterSubscribe.title);
                        jSONObject.put("url", filterSubscribe.url);
                        jSONObject.put("enabled", filterSubscribe.enabled);
                        writer2.write(jSONObject.toString());
                        writer2.newLine();
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(writer2, th);
                    throw th;
                }
                CloseableKt.closeFinally(writer2, null);
            }
            if (checkedItems[6]) {
                BackupManager.exportFilterRules(new FileOutputStream(new File(destDir, "filter_rule.txt")));
            }
            if (checkedItems[7]) {
                BackupManager.exportUserScripts(cacheDir.getPath());
                String path = destDir.getPath();
                ToastUtils.zip(cacheDir, new File(path, "javascript.zip"));
                File[] listFiles2 = cacheDir.listFiles();
                if (listFiles2 != null) {
                    for (File f2 : listFiles2) {
                        f2.delete();
                    }
                }
            }
            if (checkedItems[8]) {
                File appDownloadDir4 = new File(destDir, "webSetup.json");
                BackupManager.exportSiteRules(new FileOutputStream(appDownloadDir4));
            }
            if (checkedItems[9]) {
                File appDownloadDir5 = new File(destDir, "webPassword.json");
                List<WebPassword> passwords = AppDatabase.getInstance().getWebPasswordDao().getAll();
                BufferedWriter writer3 = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(appDownloadDir5), "UTF-8"));
                try {
                    JSONObject json = new JSONObject();
                    for (WebPassword wp : passwords) {
                        json.put("url", wp.url);
                        json.put("username", wp.username);
                        json.put("password", wp.password);
                        writer3.write(json.toString());
                        writer3.newLine();
                    }
                } catch (Throwable th) {
                    CloseableKt.closeFinally(writer3, th);
                    throw th;
                }
                CloseableKt.closeFinally(writer3, null);
            }
            ToastUtils.zip(destDir, file);
        } catch (Throwable throwable) {
            CacheCleaner.clear(cacheDir);
            CacheCleaner.clear(destDir);
            throw throwable;
        }
        CacheCleaner.clear(cacheDir);
        CacheCleaner.clear(destDir);
    }

    public static final class IsFileFilter extends Lambda implements Function1 {
        public static final IsFileFilter INSTANCE = new IsFileFilter();

        public IsFileFilter() {
            super(1);
        }

        public final boolean invoke(File it) {
            return it.isFile();
        }

        @Override
        public Object invoke(Object p1) {
            return invoke((File) p1);
        }
    }

    public static final class ImageFileFilter extends Lambda implements Function1 {
        public static final ImageFileFilter INSTANCE = new ImageFileFilter();

        public ImageFileFilter() {
            super(1);
        }

        public final boolean invoke(File it) {
            return CollectionsKt.listOf(new String[]{"png", "jpg"}).contains(FilesKt.getExtension(it));
        }

        @Override
        public Object invoke(Object p1) {
            return invoke((File) p1);
        }
    }
}
