/*
 * Robolectric tests of search suggestions. suggest() selects an engine in the preferences, serves
 * a fixed reply from a loopback HttpServer at /ac/, and enqueues an OkHttp call whose
 * SuggestionCallback fills a SuggestionViewModel. It then polls that view model's LiveData. The
 * history test inserts one History row and reads ItemListViewModel's items after a single idle of
 * the main looper.
 */
package suggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bookmark.model.History;
import app.download.PrefsKt;
import app.model.PanelItem;

import com.sun.net.httpserver.HttpServer;

import org.dalvolor.b2.database.AppDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Search suggestions as SearchFragment asks for them: from a suggestion server, and from the history. */
@RunWith(RobolectricTestRunner.class)
public class MiscSuggestionTest {

    @Test
    public void serverSuggestionsArePostedToTheViewModel() throws Exception {
        // Engine 6 answers [{"phrase": ...}, ...].
        List<String> words = suggest("6", "[{\"phrase\":\"kotlin coroutines\"},{\"phrase\":\"kotlin flow\"}]");
        // The two phrases arrive in reply order, so the second is "kotlin flow".
        assertEquals(2, words.size());
        assertEquals("kotlin flow", words.get(1));
    }

    @Test
    public void aReplyWithoutItsCallbackWrapperPostsNoWords() throws Exception {
        // Engine 2 expects callback(...) around its array; this reply comes without it.
        assertTrue(suggest("2", "[\"kotlin\",[\"kotlin flow\"]]").isEmpty());
    }

    /** The words posted for a reply of the given suggestion engine, served from 127.0.0.1. */
    private static List<String> suggest(String engine, String replyText) throws Exception {
        // Committed synchronously so the engine is set before the callback parses the reply.
        PrefsKt.getPrefs().edit().putString("sp_search_suggest_engine", engine).commit();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] reply = replyText.getBytes(StandardCharsets.UTF_8);
        // An HttpServer context matches by path prefix, so the request to /ac/?q=kotlin reaches
        // this handler.
        server.createContext("/ac/", exchange -> {
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        try {
            SuggestionViewModel viewModel = new SuggestionViewModel();
            new OkHttpClient().newCall(new Request.Builder()
                            .url("http://127.0.0.1:" + server.getAddress().getPort() + "/ac/?q=kotlin").build())
                    .enqueue(new SuggestionCallback(viewModel));
            // Waits up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round
            // so values posted to it can land.
            for (int i = 0; i < 100 && viewModel.wordsLiveData.getValue() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            List<String> words = viewModel.wordsLiveData.getValue();
            // Null means nothing was posted in time. An empty list does pass, which is what the
            // test for a reply without its wrapper expects.
            assertNotNull(words);
            return words;
        } finally {
            server.stop(0);
            // Stops the server and removes the engine preference even when the call fails, so
            // other tests see the default engine.
            PrefsKt.getPrefs().edit().remove("sp_search_suggest_engine").commit();
        }
    }

    @Test
    public void historySuggestionsOpenTheVisitedUrl() {
        AppDatabase.getInstance().getHistoryDao().insert(
                new History("Example Domain", "https://example.org/", null, System.currentTimeMillis()));
        ItemListViewModel viewModel = new ItemListViewModel();

        viewModel.loadSuggestions("Example");
        // One idle is enough because no network is involved; the items must be posted by then.
        ShadowLooper.idleMainLooper();

        List<PanelItem> items = viewModel.itemsLiveData.getValue();
        assertNotNull(items);
        assertEquals(1, items.size());
        assertEquals(3, items.get(0).type);
        assertEquals("Example Domain", items.get(0).text);
        // The suggestion carries the visited URL, so choosing it opens that page.
        assertTrue("https://example.org/".equals(items.get(0).url));
    }
}
