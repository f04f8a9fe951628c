/*
 * Builds a list of DavResource from a multistatus response, using
 * DavMultistatusHandler.parseMultistatus for validation and XML parsing.
 */
package app.webdav;

import android.util.Log;

import davmodel.DavResource;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * Turns a multistatus response into a list of resources.
 */
public class DavResourceListHandler implements ResponseHandler {

    @Override // app.webdav.ResponseHandler
    public Object parse(Response response) throws IOException {
        // The mode passed here has no effect, because parseMultistatus is called directly and
        // parse is bypassed.
        List<com.thegrizzlylabs.sardineandroid.model.Response> elements = new DavMultistatusHandler(1).parseMultistatus(response).getResponse();
        ArrayList resourceList = new ArrayList(elements.size());

        for (com.thegrizzlylabs.sardineandroid.model.Response mResponse : elements) {
            try {
                resourceList.add(new DavResource(mResponse));
            } catch (URISyntaxException e) {
                Log.w("c", String.format("Ignore resource with invalid URI %s", mResponse.getHref()));
            }
        }
        return resourceList;
    }
}
