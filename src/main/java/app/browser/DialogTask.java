package app.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.dalvolor.b2.R;

/**
 * Runnable with three behaviours chosen by type. Type 1 (redirect loop) does nothing, type
 * 2 rewrites the error page, and any other value hides the loading indicator.
 */
public final class DialogTask implements Runnable {
    public final int type;
    public final BrowserWebViewClient owner;

    public DialogTask(BrowserWebViewClient browserWebViewClient, int type) {
        this.type = type;
        this.owner = browserWebViewClient;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1:
                // A redirect loop shows nothing: the decompiled body only built Material dialog
                // pieces (through library internals) that were never shown.
                return;
            case 2:
                BrowserWebViewClient owner2 = this.owner;
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                // decodeStream returns null for an undecodable resource. In that case the data URL
                // carries no image bytes and the script sets width and height to the text null.
                Bitmap bitmap = BitmapFactory.decodeStream(owner2.context.getResources().openRawResource(R.raw.warning));
                if (bitmap != null) {
                    // PNG is lossless, so the quality value 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                }
                // NO_WRAP keeps the base64 on one line, so it fits inside the double-quoted
                // JavaScript string.
                String png = "data:image/png;base64," + Base64.encodeToString(outputStream.toByteArray(), Base64.NO_WRAP);
                String tips = owner2.context.getString(R.string.dialog_error_tip);
                String tips2 = owner2.context.getString(R.string.dialog_error_tip2);
                Integer width = bitmap == null ? null : Integer.valueOf(bitmap.getWidth());
                Integer height = bitmap == null ? null : Integer.valueOf(bitmap.getHeight());
                // Replaces the content of the error page with the warning image and tips
                String jsCode = "\n                    (function() {\n                        document.getElementsByTagName('style')[0].innerHTML += \"body { pointer-events: none; user-select: none; margin: 30px; padding-top: 40px; text-align: center; background-color: #ffffff; color: #000000;} img{width: 128px; height: 128px; margin-bottom: 20px;}\"\n                        document.getElementsByTagName('p')[0].innerHTML = '"
                        + tips
                        + "';\n                        document.getElementsByTagName('p')[0].innerHTML += '<br><br>"
                        + tips2
                        + "';\n                        var img = document.getElementsByTagName('img')[0]\n                        img.src = \""
                        + png + "\"\n                        img.width = " + width
                        + "\n                        img.height = " + height
                        + "\n                    })()\n                ";
                // The script expects at least one style, p and img element in the page. It stops
                // at the first missing one, leaving any earlier edits in place.
                owner2.webView.evaluateJavascript(jsCode, null);
                return;
            default:
                BrowserWebViewClient owner3 = this.owner;
                BrowserController Tab = owner3.webView.getBrowserController();
                // Without a controller there is no indicator to hide.
                if (Tab == null) {
                    return;
                }
                Tab.setLoadingVisible(false);
                return;
        }
    }
}
