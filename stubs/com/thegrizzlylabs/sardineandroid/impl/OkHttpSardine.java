/*
 * Stand-in for com.thegrizzlylabs.sardineandroid.impl.OkHttpSardine of sardine-android, which no
 * registry serves: written from its callers (app.backup.BackupRestore, the settings' WebDAV tasks,
 * app.ui.ExportBookmarksCoroutine); only the members they use. Real WebDAV over OkHttp: PROPFIND
 * (exists, list), GET, PUT, MKCOL, DELETE, with HTTP Basic credentials sent on every request.
 * Error statuses throw SardineException.
 */
package com.thegrizzlylabs.sardineandroid.impl;

import android.util.Log;

import com.thegrizzlylabs.sardineandroid.DavResource;
import com.thegrizzlylabs.sardineandroid.model.Multistatus;
import com.thegrizzlylabs.sardineandroid.model.MultistatusParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpSardine {
    private static final String PROPFIND_BODY = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
            + "<d:propfind xmlns:d=\"DAV:\"><d:allprop/></d:propfind>";
    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

    private OkHttpClient client;
    private volatile String authorization;

    public OkHttpSardine() {
        this(new OkHttpClient());
    }

    public OkHttpSardine(OkHttpClient client) {
        this.client = client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            String auth = authorization;
            if (auth != null && request.header("Authorization") == null) {
                request = request.newBuilder().header("Authorization", auth).build();
            }
            return chain.proceed(request);
        }).build();
    }

    /** Sends these Basic credentials with every later request. */
    public void setCredentials(String username, String password) {
        authorization = Credentials.basic(username == null ? "" : username, password == null ? "" : password);
    }

    /** Same as setCredentials (the name the callers of app.webdav.WebDavClient use). */
    public void login(String username, String password) {
        setCredentials(username, password);
    }

    /** Same as list (the name the callers of app.webdav.WebDavClient use). */
    public List<DavResource> listFolder(String url) throws IOException {
        return list(url);
    }

    /** Lists a folder (PROPFIND, Depth 1): the folder itself first, then its members. */
    public List<DavResource> list(String url) throws IOException {
        Multistatus multistatus = propfind(url, 1);
        List<DavResource> resources = new ArrayList<>(multistatus.getResponse().size());
        for (com.thegrizzlylabs.sardineandroid.model.Response response : multistatus.getResponse()) {
            try {
                resources.add(new DavResource(response));
            } catch (URISyntaxException e) {
                Log.w("OkHttpSardine", String.format("Ignore resource with invalid URI %s", response.getHref()));
            }
        }
        return resources;
    }

    /** True when url exists (PROPFIND, Depth 0); false on 404. */
    public boolean exists(String url) throws IOException {
        Request request = new Request.Builder().url(url).header("Depth", "0")
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, XML)).build();
        try (Response response = client.newCall(request).execute()) {
            if (response.code() == 404) {
                return false;
            }
            validate(response);
            return true;
        }
    }

    /** Downloads url; the caller reads and closes the stream. */
    public InputStream get(String url) throws IOException {
        Request request = new Request.Builder().url(url).get().build();
        Response response = client.newCall(request).execute();
        try {
            validate(response);
        } catch (IOException e) {
            response.close();
            throw e;
        }
        ResponseBody body = response.body();
        if (body == null) {
            response.close();
            throw new SardineException("No entity found in response", response.code(), response.message());
        }
        return body.byteStream();
    }

    /** Uploads localFile to url (PUT). */
    public void put(String url, File localFile, String contentType) throws IOException {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        execute(new Request.Builder().url(url).put(RequestBody.create(localFile, mediaType)).build());
    }

    /** Uploads data to url (PUT). */
    public void put(String url, byte[] data, String contentType) throws IOException {
        MediaType mediaType = contentType == null ? null : MediaType.parse(contentType);
        execute(new Request.Builder().url(url).put(RequestBody.create(data, mediaType)).build());
    }

    /** Creates the folder url (MKCOL). */
    public void createDirectory(String url) throws IOException {
        execute(new Request.Builder().url(url).method("MKCOL", null).build());
    }

    /** Deletes url (DELETE). */
    public void delete(String url) throws IOException {
        execute(new Request.Builder().url(url).delete().build());
    }

    private Multistatus propfind(String url, int depth) throws IOException {
        Request request = new Request.Builder().url(url).header("Depth", String.valueOf(depth))
                .method("PROPFIND", RequestBody.create(PROPFIND_BODY, XML)).build();
        try (Response response = client.newCall(request).execute()) {
            validate(response);
            ResponseBody body = response.body();
            if (body == null) {
                throw new SardineException("No entity found in response", response.code(), response.message());
            }
            try {
                return MultistatusParser.parse(body.byteStream());
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException("Not a valid DAV response", e);
            }
        }
    }

    private void execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            validate(response);
        }
    }

    private static void validate(Response response) throws SardineException {
        if (!response.isSuccessful()) {
            throw new SardineException("Error contacting " + response.request().url(),
                    response.code(), response.message());
        }
    }
}
