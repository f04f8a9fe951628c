/*
 * Validates a response and hands back its body as an InputStream.
 */
package app.webdav;

import handler.BaseResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Returns the response body as a stream.
 */
public class DavStreamHandler extends BaseResponseHandler {
    public DavStreamHandler() {
        super(2);

    }

    @Override
    public Object parse(Response response) throws IOException {
        InputStream inputStream;
        validateResponse(response);
        ResponseBody responseBody = response.body();
        // The caller owns this stream and must close it, since closing the body is what releases
        // the OkHttp response.
        inputStream = responseBody.byteStream();
        return inputStream;
    }
}
