package app.download;

import java.io.IOException;
import java.net.URI;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Reads HLS (.m3u8) playlists. Network work: call it off the main thread.
 */
public final class M3u8Utils {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    private M3u8Utils() {
    }

    /**
     * The length of the stream at url in seconds: the sum of the #EXTINF durations of its media
     * playlist. A master playlist is followed to its first variant. Throws IOException when the
     * playlist cannot be fetched or is not a playlist.
     */
    public static long getDuration(String url) throws IOException {
        String playlist = fetch(url);
        if (!playlist.trim().startsWith("#EXTM3U")) {
            throw new IOException("not an m3u8 playlist: " + url);
        }
        String[] lines = playlist.split("\r?\n");
        double seconds = 0;
        boolean media = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.startsWith("#EXT-X-STREAM-INF")) {
                // a master playlist: the next URI line is a variant playlist
                for (int j = i + 1; j < lines.length; j++) {
                    String next = lines[j].trim();
                    if (!next.isEmpty() && !next.startsWith("#")) {
                        return getDuration(URI.create(url).resolve(next).toString());
                    }
                }
                throw new IOException("variant without URI in " + url);
            }
            if (line.startsWith("#EXTINF:")) {
                media = true;
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                if (comma >= 0) {
                    value = value.substring(0, comma);
                }
                try {
                    seconds += Double.parseDouble(value.trim());
                } catch (NumberFormatException e) {
                    throw new IOException("bad #EXTINF in " + url + ": " + line);
                }
            }
        }
        if (!media) {
            throw new IOException("no segments in " + url);
        }
        return Math.round(seconds);
    }

    private static String fetch(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            return body.string();
        }
    }
}
