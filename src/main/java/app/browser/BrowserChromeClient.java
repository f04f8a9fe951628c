/*
 * Chrome client for a CustomWebView. Window, console, fullscreen and file-chooser events go to the
 * view's BrowserController when one is set. JavaScript alert, confirm and prompt, geolocation and
 * page permission requests are answered with dialogs, except on internal urls, where they get no
 * dialog. Favicons are padded into a cover image for the view's manager and stored as a data URL
 * on a history row that lacks an icon. Progress updates reapply the theme colour and night mode.
 * The context is taken from the view once, and the permission path casts it to Activity.
 */
package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.material.textfield.TextInputEditText;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Objects;

import app.bookmark.model.History;
import app.browser.ui.CustomWebView;
import app.download.BitmapUtils;
import app.download.PermissionClickListener;
import app.download.PrefsKt;
import app.strings.ConcatHelper;
import app.text.FormatHelper;
import app.ui.WebViewManagerView;
import app.util.ToastUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.ArraysKt;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;

public final class BrowserChromeClient extends WebChromeClient {
    public static final int DEFAULT_FLAG = 0;
    public final CustomWebView mWebView;
    public final Context context;

    /**
     * The permission path casts this context to Activity, so the view must be built with an
     * Activity context for that path to work.
     */
    public BrowserChromeClient(CustomWebView customWebView) {
        this.mWebView = customWebView;
        Context context = customWebView.getContext();
        this.context = context;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Decoded again on every call. Nothing is cached.
        return BitmapFactory.decodeResource(this.context.getResources(), R.drawable.notfound);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Inflated with no parent, so a new view is made for each call.
        return View.inflate(this.context, R.layout.video_loading_progress, null);
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> valueCallback) {
        super.getVisitedHistory(valueCallback);
    }

    @Override
    public void onCloseWindow(WebView webView) {
        BrowserController browserController = this.mWebView.getBrowserController();
        if (browserController != null) {
            // The closing view is handed to the controller before the default handling runs.
            browserController.onWebViewReady(webView);
        }
        super.onCloseWindow(webView);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        BrowserController browserController = this.mWebView.getBrowserController();
        if (browserController != null) {
            browserController.logConsoleMessage(consoleMessage);
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean z, boolean z2, Message message) {
        // The Message is given to the controller only when the page is not internal. The return
        // value is the user-gesture flag, so the WebView treats a window as created only for
        // requests that came from a user gesture.
        if (!this.mWebView.isInternalUrl(webView.getUrl())) {
            BrowserController browserController = this.mWebView.getBrowserController();
            if (browserController != null) {
                browserController.handleLinkClick(message);
            }
        }
        return z2;
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String str, final GeolocationPermissions.Callback callback) {
        boolean z = true;
        // On internal pages no dialog is shown and the callback is not invoked from here.
        if (this.mWebView.isInternalUrl(this.mWebView.getUrl())) {
            return;
        }
        // The check box is passed to both button listeners together with the origin, and they
        // answer the callback with it.
        final CheckBox checkBox = new CheckBox(this.context);
        checkBox.setText(this.context.getString(R.string.action_keep_choosing));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layoutParams.setMargins(BitmapUtils.dpToPx(20), 0, BitmapUtils.dpToPx(20), 0);
        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.addView(checkBox, layoutParams);
        // z stays true for a null or empty origin, and such an origin is shown as it is.
        if (str != null && str.length() != 0) {
            z = false;
        }
        // Long origins are shortened for the message only
        String origin = str;
        if (!z && str.length() > 50) {
            // A 60-character origin becomes its first 50 characters plus "...", 53 characters in
            // all. The callback still receives the full origin.
            origin = str.subSequence(0, 50) + "...";
        }
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context, 0);
        builder.setTitle(this.context.getString(R.string.dialog_title_location_request));
        builder.setView(linearLayout);

        String msg_location = this.context.getString(R.string.dialog_msg_location_request);
        String format = FormatHelper.format(new Object[]{origin}, 1, msg_location, "java.lang.String.format(format, *args)");

        builder.setMessage(format);
        builder.setPositiveButton(android.R.string.ok, new DialogClickListener(this, callback, str, checkBox));
        builder.setNegativeButton(android.R.string.cancel, new DialogActionListener2(callback, str, checkBox));
        // Dismissing the dialog denies access and keeps no decision: callback.invoke(origin,
        // allow, retain) is called with false, false.
        builder.setOnCancelListener(dialog -> callback.invoke(str, false, false));
        builder.show();
    }

    @Override
    public void onHideCustomView() {
        BrowserController browserController = this.mWebView.getBrowserController();
        if (browserController != null) {
            browserController.finishPage();
        }
        super.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView webView, final String str, String str2, final JsResult jsResult) {
        if (this.mWebView.isInternalUrl(this.mWebView.getUrl())) {
            if (jsResult != null) {
                // Internal pages have their alert cancelled at once, so the page script continues
                // without a dialog.
                jsResult.cancel();
            }
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context, 0);
            builder.setMessage(str2);
            builder.setNegativeButton(android.R.string.cancel, new JsDialogClickListener(jsResult, 0));
            builder.setPositiveButton(android.R.string.ok, new JsDialogClickListener(jsResult, 1));
            // Returning true in both branches tells the WebView that the result is handled here,
            // so it shows no dialog of its own and waits for the JsResult.
            Dialog create = builder.create();
            create.setCancelable(true);
            create.setOnCancelListener(dialog -> jsResult.cancel());
            // Outside taps do not dismiss; the result comes from a button or the back button.
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String str, String str2, JsResult jsResult) {
        return super.onJsBeforeUnload(webView, str, str2, jsResult);
    }

    @Override
    public boolean onJsConfirm(WebView webView, final String str, String str2, final JsResult jsResult) {
        if (this.mWebView.isInternalUrl(this.mWebView.getUrl())) {
            if (jsResult != null) {
                jsResult.cancel();
            }
        } else {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context, 0);
            builder.setMessage(str2);
            // Same pattern as the alert, with listener codes 2 and 3 for the two buttons.
            builder.setPositiveButton(android.R.string.ok, new JsDialogClickListener(jsResult, 2));
            builder.setNegativeButton(android.R.string.cancel, new JsDialogClickListener(jsResult, 3));
            Dialog create = builder.create();
            create.setCancelable(true);
            create.setOnCancelListener(dialog -> jsResult.cancel());
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView webView, final String str, String str2, String str3, final JsPromptResult jsPromptResult) {
        if (this.mWebView.isInternalUrl(this.mWebView.getUrl())) {
            if (jsPromptResult != null) {
                jsPromptResult.cancel();
            }
        } else {
            View dialogView = View.inflate(this.context, R.layout.dialog_edit, null);
            TextInputEditText editText = (TextInputEditText) dialogView.findViewById(R.id.dialog_edit_input);
            // The field is pre-filled with the page's default value. The OK listener gets the
            // field itself, so it reads the text as it is when the button is tapped.
            editText.setText(str3);
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this.context, 0);
            builder.setMessage(str2);
            builder.setView(dialogView);
            builder.setPositiveButton(android.R.string.ok, new DialogActionListener(editText, jsPromptResult));
            builder.setNegativeButton(android.R.string.cancel, new ConfirmActionListener(jsPromptResult));
            Dialog create = builder.create();
            create.setCancelable(true);
            create.setOnCancelListener(dialog -> jsPromptResult.cancel());
            create.setCanceledOnTouchOutside(false);
            create.show();
        }
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        if (this.mWebView.isInternalUrl(this.mWebView.getUrl())) {
            // Internal pages get neither the resource dialog nor an answer from here.
            return;
        }
        if (permissionRequest != null) {
            String[] resources = permissionRequest.getResources();
            if (resources != null) {
                // A copy of the resource names, used only to walk through them.
                ArrayList resourceList = new ArrayList(ArraysKt.toMutableList(resources));
                Iterator iterator = resourceList.iterator();
                while (iterator.hasNext()) {
                    String next = (String) iterator.next();
                    // Each resource name is matched first by hash code and then by equals. The
                    // hash only narrows the choice; the equals check decides the branch.
                    int hashCode = next.hashCode();
                    if (hashCode != -1660821873) {
                        if (hashCode != 968612586) {
                            if (hashCode == 1069496794) {
                                if (next.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                                    Context context = this.context;
                                    // Protected media and MIDI sysex only show a toast. Access is
                                    // still decided by the dialog at the end.
                                    ContextToaster.showString(context, R.string.toast_protected_content, "context.getString(R.stri….toast_protected_content)", context);
                                }
                            } else if (hashCode == 1233677653 && next.equals("android.webkit.resource.MIDI_SYSEX")) {
                                Context context2 = this.context;
                                ContextToaster.showString(context2, R.string.setting_title_websetup_midi_sysex, "context.getString(R.stri…itle_websetup_midi_sysex)", context2);
                            }
                        } else if (next.equals("android.webkit.resource.AUDIO_CAPTURE") && Build.VERSION.SDK_INT >= 23) {
                            Context context3 = this.context;
                            // The Android permission is requested only when the app does not hold
                            // it yet, and only on API 23 or later. The page request itself is
                            // still answered by the dialog at the end, possibly before the user
                            // has answered the system request.
                            if (!(ContextCompat.checkSelfPermission(context3, "android.permission.RECORD_AUDIO") == 0)) {
                                Activity activity = (Activity) this.context;
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.RECORD_AUDIO")) {
                                    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity, 0);
                                    builder.setTitle(activity.getString(R.string.dialog_title_permission_request));
                                    builder.setMessage(activity.getString(R.string.dialog_msg_request_record_audio_permission));
                                    builder.setPositiveButton(activity.getString(R.string.action_continue), new PermissionClickListener(activity, 1));
                                    builder.show();
                                } else {
                                    // Audio and camera both use request code 291, so the result
                                    // handler has to tell them apart by the permissions it
                                    // reports.
                                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 291);
                                }
                            }
                        }
                    } else if (next.equals("android.webkit.resource.VIDEO_CAPTURE") && Build.VERSION.SDK_INT >= 23) {
                        Context context5 = this.context;
                        if (!(ContextCompat.checkSelfPermission(context5, "android.permission.CAMERA") == 0)) {
                            Activity activity2 = (Activity) this.context;
                            if (ActivityCompat.shouldShowRequestPermissionRationale(activity2, "android.permission.CAMERA")) {
                                MaterialAlertDialogBuilder builder2 = new MaterialAlertDialogBuilder(activity2, 0);
                                builder2.setTitle(activity2.getString(R.string.dialog_title_permission_request));
                                builder2.setMessage(activity2.getString(R.string.dialog_msg_request_camera_permission));
                                builder2.setPositiveButton(activity2.getString(R.string.action_continue), new PermissionClickListener(activity2, 2));
                                builder2.show();
                            } else {
                                ActivityCompat.requestPermissions(activity2, new String[]{"android.permission.CAMERA"}, 291);
                            }
                        }
                    }
                }
            }
        }
        MaterialAlertDialogBuilder builder3 = new MaterialAlertDialogBuilder(this.context, 0);
        builder3.setTitle(this.context.getString(R.string.dialog_title_page_permission_request));
        // The resource names are listed for display only. With a null listener, tapping an item
        // does nothing, and a null request shows no items.
        builder3.setItems(permissionRequest == null ? null : permissionRequest.getResources(), null);
        // The page request is granted or denied only through these two buttons, with codes 0 and
        // 1.
        builder3.setPositiveButton(android.R.string.ok, new PermissionDialogListener(this, permissionRequest, 0));
        builder3.setNegativeButton(android.R.string.cancel, new PermissionDialogListener(this, permissionRequest, 1));
        builder3.show();
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        Context context = this.context;
        String string = context.getString(R.string.toast_permission_request_canceled);
        // With a null request, String.valueOf gives the text "null" for the origin.
        String format = String.format(string, Arrays.copyOf(new Object[]{String.valueOf(permissionRequest == null ? null : permissionRequest.getOrigin())}, 1));
        ToastUtils.show(context, format);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        CustomWebView progressWebView = this.mWebView;
        // The theme colour is set from the progress value only when the view has progress enabled
        // and a controller.
        if (progressWebView.progressEnabled) {
            BrowserController browserController = progressWebView.controller;
            if (browserController != null) {
                browserController.setThemeColor(i);
            }
        }
        CustomWebView customWebView = this.mWebView;
        // Night mode is reapplied from the preference on every progress update.
        customWebView.setNightMode(PrefsKt.getNightMode());
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
        if (bitmap != null) {
            WebViewManagerView manager = this.mWebView.getManager();
            int iDpToPixel = BitmapUtils.dpToPx(4.0f);
            // The canvas is 4 dp larger in each dimension and the icon is drawn 2 dp in from the
            // top-left corner, leaving a 2 dp transparent border. For example, with 4 dp equal to
            // 8 px, a 48×48 icon goes onto a 56×56 bitmap at (4, 4).
            Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth() + iDpToPixel, bitmap.getHeight() + iDpToPixel, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawARGB(0, 0, 0, 0);
            float f = iDpToPixel / 2.0f;
            canvas.drawBitmap(bitmap, f, f, new Paint(2));
            manager.setAlbumCover(createBitmap);
            // The unpadded icon is kept as the real favicon; this is the one encoded for history
            // below.
            this.mWebView.setRealFavicon(bitmap);
            if (webView != null) {
                String url = webView.getUrl();
                if (url != null) {
                    // Store the favicon for a history entry that has none yet
                    History history = AppDatabase.getInstance().getHistoryDao().findByUrl(url);
                    // Only a history row with no icon is updated, so the first favicon stored for
                    // a url is kept.
                    if (history != null && history.icon == null) {
                        Bitmap realFavicon = this.mWebView.getRealFavicon();
                        String favicon;
                        if (realFavicon == null) {
                            favicon = null;
                        } else {
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            // The favicon is stored as PNG bytes in Base64 behind a
                            // "data:image/png;base64," prefix, so the row holds the image itself
                            // rather than a link.
                            favicon = ConcatHelper.concat("data:image/png;base64,",
                                    BitmapEncoder.encode(realFavicon, Bitmap.CompressFormat.PNG, 100, stream, 0,
                                    "encodeToString(bytes, Base64.DEFAULT)"));
                        }
                        history.icon = favicon;
                        AppDatabase.getInstance().getHistoryDao().update(history);
                    }
                }
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String str) {
        super.onReceivedTitle(webView, str);
        // With a null WebView, the title is recorded with a null url.
        this.mWebView.updateHistory(str, webView == null ? null : webView.getUrl(), false);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String str, boolean z) {
    }

    @Override
    public void onRequestFocus(WebView webView) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        BrowserController browserController = this.mWebView.getBrowserController();
        if (browserController != null) {
            // These checks throw only when a controller exists and the WebView passed a null view
            // or callback.
            Objects.requireNonNull(view);
            Objects.requireNonNull(customViewCallback);
            browserController.showCustomView(view, customViewCallback);
        }
        super.onShowCustomView(view, customViewCallback);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        BrowserController browserController = this.mWebView.getBrowserController();
        if (browserController != null) {
            browserController.showFileChooser(valueCallback, fileChooserParams);
        }
        // Returns true only with a controller, which must then answer the callback; with no
        // controller the default handling applies.
        return browserController != null;
    }
}
