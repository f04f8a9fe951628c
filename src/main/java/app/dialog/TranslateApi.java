package app.dialog;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The text-translation HTTP client the translate tasks call (the decompiled code named it
 * androidx.appcompat.widget.w_2). It asks a Baidu-Fanyi style endpoint with an MD5-signed GET and
 * returns the JSON text: {"trans_result":[{"src":..,"dst":..}]} or {"error_code":..}. The app id and
 * secret come from the callers (placeholders in this code base, so the service answers with an
 * error code, which the callers ignore).
 */
public final class TranslateApi {
    private static final String ENDPOINT = "https://fanyi-api.baidu.com/api/trans/vip/translate";
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final String appId;
    private final String secret;

    public TranslateApi(String appId, String secret) {
        this.appId = appId;
        this.secret = secret;
    }

    /**
     * Translates q from one language code to another ("auto" lets the service detect it) and
     * returns the response body.
     */
    public String translate(String q, String from, String to) throws IOException {
        String salt = String.valueOf(System.currentTimeMillis());
        HttpUrl url = HttpUrl.get(ENDPOINT).newBuilder()
                .addQueryParameter("q", q)
                .addQueryParameter("from", from)
                .addQueryParameter("to", to)
                .addQueryParameter("appid", appId)
                .addQueryParameter("salt", salt)
                .addQueryParameter("sign", md5(appId + q + salt + secret))
                .build();
        try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
            ResponseBody body = response.body();
            return body == null ? "" : body.string();
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
