package app.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookmark.model.FilterRule;
import app.bookmark.model.FilterSubscribe;

import org.dalvolor.b2.database.AppDatabase;

/**
 * The ad-block rule store: reload (run at the app's start) reads the rule table and the enabled
 * subscription files, sorts the lines into block, exception and element-hiding rules, and the
 * page's element hiding applies a site's rules to its subdomains.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageAdBlockTest {

    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    @Test
    public void reloadSortsRulesFromTableAndEnabledSubscriptions() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's own start-up reload runs first; let it finish before the rules change.
        Thread.sleep(300);
        AppDatabase.getInstance().getRuleDao().insert(new FilterRule("||ads.example.test^", true));
        AppDatabase.getInstance().getRuleDao().insert(new FilterRule("||off.example.test^", false));
        File dir = context.getExternalFilesDir("filters");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "on-list"))) {
            w.write("[Adblock Plus 2.0]\n! comment\n@@||good.example.test^\nnews.example.test##.banner\n||track.example.test^\n");
        }
        try (FileWriter w = new FileWriter(new File(dir, "off-list"))) {
            w.write("||never.example.test^\n");
        }
        AppDatabase.getInstance().getFilterDao().insert(new FilterSubscribe("on-list", "http://127.0.0.1/on.txt", true));
        AppDatabase.getInstance().getFilterDao().insert(new FilterSubscribe("off-list", "http://127.0.0.1/off.txt", false));

        AdBlocker.INSTANCE.reload(context);
        await(() -> AdBlocker.blockedCount == 4);

        assertTrue(AdBlocker.INSTANCE.isBlocked("http://ads.example.test/banner.js"));
        assertTrue(AdBlocker.INSTANCE.isBlocked("https://track.example.test/pixel.gif"));
        assertFalse(AdBlocker.INSTANCE.isBlocked("http://off.example.test/a.js"));
        assertFalse(AdBlocker.INSTANCE.isBlocked("http://never.example.test/a.js"));
        assertFalse(AdBlocker.INSTANCE.isBlocked("http://127.0.0.1/page.html"));
        assertTrue(AdBlocker.exceptionRules.contains("||good.example.test^"));
        assertEquals(1, AdBlocker.hideRules.size());

        // The site's hiding rule applies on a subdomain page and removes the element there.
        WebView page = new WebView(context);
        AdBlocker.INSTANCE.hideElements(page, "https://m.news.example.test/story");
        assertEquals("javascript:document.querySelector('.banner').remove();", shadowOf(page).getLastEvaluatedJavascript());
        WebView other = new WebView(context);
        AdBlocker.INSTANCE.hideElements(other, "https://example.test/");
        assertEquals(null, shadowOf(other).getLastEvaluatedJavascript());

        // The database outlives the test (one instance per JVM): take out the rows made here.
        for (String url : new String[]{"||ads.example.test^", "||off.example.test^"}) {
            AppDatabase.getInstance().getRuleDao().delete(AppDatabase.getInstance().getRuleDao().findByUrl(url));
        }
        for (String url : new String[]{"http://127.0.0.1/on.txt", "http://127.0.0.1/off.txt"}) {
            AppDatabase.getInstance().getFilterDao().delete(AppDatabase.getInstance().getFilterDao().findByUrl(url));
        }
    }
}
