/*
 * Interprets OkHttp responses from a DAV server in one of three ways, chosen by mode at
 * construction. Mode 0 answers yes or no, mode 1 parses the body into a Multistatus, and any other
 * mode only validates the response and returns null.
 */
package app.webdav;

import com.thegrizzlylabs.sardineandroid.model.Multistatus;

import daverror.DavHttpException;

import davutil.DavXmlSerializer;

import handler.BaseResponseHandler;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.xml.sax.SAXException;

public class DavMultistatusHandler extends BaseResponseHandler {
    public final int mode;
    public DavMultistatusHandler(int mode) {
        super(2);
        this.mode = mode;
    }

    @Override
    public Object parse(Response response) throws IOException {
        switch (this.mode) {
            case 0:
                // 404 返回 false，其余情况先校验响应再返回 true
                if (!response.isSuccessful() && response.code() == 404) {
                    // The 404 check comes before validateResponse, so e.g. a 404 yields FALSE
                    // while a 200 is validated and yields TRUE.
                    return Boolean.FALSE;
                }
                validateResponse(response);
                return Boolean.TRUE;
            case 1:
                return parseMultistatus(response);
            default:
                validateResponse(response);
                return null;
        }
    }

    public Multistatus parseMultistatus(Response response) throws IOException {
        Multistatus mMultistatus;
        validateResponse(response);
        ResponseBody responseBody = response.body();
        // A missing body becomes a DavHttpException carrying the status code and message, instead
        // of a null stream being read.
        if (responseBody == null) {
            throw new DavHttpException("No entity found in response", response.code(), response.message());
        }
        InputStream mInputStream = responseBody.byteStream();
        try {
            mMultistatus = DavXmlSerializer.getSerializer().read(Multistatus.class, mInputStream);
        } catch (SAXException e) {
            throw new RuntimeException(e.getMessage(), e);
        } catch (Exception e2) {
            throw new IOException("Not a valid DAV response", e2);
        }
        return mMultistatus;
    }
}
