package app.webdav;

import java.io.IOException;

import okhttp3.Response;

/**
 * Handles responses from the DAV server.
 *
 * @param <T> The type of object returned by the handler
 */
public interface ResponseHandler<T> {
    /**
     * Converts one HTTP response into a T, throwing IOException when it cannot.
     */
    T parse(Response response) throws IOException;
}
