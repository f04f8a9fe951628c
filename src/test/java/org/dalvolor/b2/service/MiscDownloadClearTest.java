/*
 * Robolectric tests that drive three jobs once the main activity is running: a real HTTP download,
 * a data URL with malformed base64, and the clear-on-quit service. Before each test, start()
 * launches MainActivity through AppLauncher and starts a JDK HttpServer on a free loopback port,
 * and stop() shuts the server down after each test. The download test registers its own context on
 * that server and polls the main looper until the completion toast appears. Each test then checks
 * its result on disk, in the database or in the latest toast.
 */
package org.dalvolor.b2.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import app.bookmark.model.Download;
import app.download.DownloadHelper;

import com.sun.net.httpserver.HttpServer;

import org.dalvolor.b2.AppLauncher;
import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.ui.activities.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

/**
 * Jobs of the misc slice, from the browser's start: a download through DownloadHelper and the
 * download library stand-in, and the clear-on-quit service (the manifest joins it to its host).
 */
@RunWith(RobolectricTestRunner.class)
public class MiscDownloadClearTest {
    /**
     * Holds the started main activity, whose instance is passed as the context to
     * DownloadHelper.startDownload.
     */
    private ActivityController<MainActivity> controller;
    private HttpServer server;

    @Before
    public void start() throws Exception {
        controller = AppLauncher.startMain();
        // Port 0 lets the system choose a free port, and backlog 0 means the system default. Tests
        // read the real port back through getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    @After
    public void stop() {
        // Runs after every test, including those that never use the server. A delay of 0 stops it
        // without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void downloadSavesTheFileRecordsItAndToasts() throws Exception {
        byte[] body = new byte[50000];
        // A fixed seed gives the same 50000 bytes on every run, so any failure can be reproduced.
        new Random(7).nextBytes(body);
        server.createContext("/file.bin", exchange -> {
            // Passing the exact body length makes the JDK server send a Content-Length header
            // instead of a chunked body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
        // The nanoTime suffix keeps the name unique, so a file left over from an earlier run
        // cannot satisfy the byte comparison.
        String name = "misc-download-test-" + System.nanoTime() + ".bin";
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric grants no runtime permissions by default, so the storage permission is
        // granted explicitly before the download starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        DownloadHelper.INSTANCE.startDownload(controller.get(), url, name);

        File file = new File("/sdcard/Download", name);
        String completed = app.getString(R.string.toast_download_completed);
        try {
            // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each round
            // so callbacks posted there, such as the toast, can run. String.valueOf turns a
            // missing toast into "null", so contains never sees a null.
            for (int i = 0; i < 200 && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains(completed); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).contains(completed));
            assertArrayEquals(body, Files.readAllBytes(file.toPath()));
            boolean recorded = false;
            for (Download download : AppDatabase.getInstance().getDownloadDao().getAll()) {
                // The |= keeps the flag true once any row matches both the URL and the absolute
                // path, so duplicate or unrelated rows do no harm.
                recorded |= url.equals(download.url) && file.getAbsolutePath().equals(download.path);
            }
            assertTrue("download row", recorded);
        } finally {
            // Deletes the file even when an assertion fails.
            file.delete();
        }
    }

    @Test
    public void aDataUrlWithBadBase64ToastsTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String name = "misc-bad-base64-" + System.nanoTime() + ".txt";

        // The payload is a single base64 character, too short to form even one byte, so decoding
        // must fail.
        DownloadHelper.INSTANCE.startDownload(controller.get(), "data:text/plain;base64,A", name);
        // Idles once and does not poll: the test expects the failure toast to be queued on the
        // main looper by the time startDownload returns.
        ShadowLooper.idleMainLooper();

        assertEquals(app.getString(R.string.toast_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(new File("/sdcard/Download", name).exists());
    }

    @Test
    public void dataClearServiceClearsTheCacheAndWritesTheBackup() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cached = new File(app.getCacheDir(), "misc-cached-page");
        // Puts a three-byte file into the cache directory so the test can see the service remove
        // it.
        Files.write(cached.toPath(), new byte[]{1, 2, 3});

        // The service is joined to its host through the manifest; the host starts it.
        Robolectric.buildService(DataClearService.class, new Intent(app, DataClearService.class)).create().startCommand(0, 1);
        assertFalse(cached.exists());
        // The backup is expected as backup.zip in the app-specific external Downloads directory.
        assertTrue(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "backup.zip").isFile());
    }
}
