/*
 * Receives asynchronous results from WebView and web-storage queries and applies each one to a
 * view, choosing by `kind`, which the constructor fixes. Kind 0 adds a site key to a list when its
 * reported value is positive. Kind 1 shows a location icon for an origin that is in the received
 * set and asks `GeolocationPermissions` about it. Kind 2 writes a byte count as a readable size.
 * Kind 3 marks that a video was found when the script result is "1"; otherwise it schedules
 * another check 500 ms later. `first` and `second` hold different objects for each kind.
 */
package app.ui;

import android.text.format.Formatter;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Set;

import app.browser.ui.CustomWebView;
import app.browser.ui.VideoControlView;
import app.settings.ValueReceiver;

import kotlin.jvm.internal.Intrinsics;

public final class ReceiveValueCallback implements ValueCallback {
    /**
     * Values 0 to 3. Kind 3 is handled by the default branch.
     */
    public final int kind;
    public final Object first;
    public final Object second;

    @Override
    public final void onReceiveValue(Object value) {
        switch (kind) {
            case 0: {
                final var webSitesFragment = (WebSitesFragment) this.first;
                final var key = this.second;

                final var value2 = (Long) value;
                // A null result throws NullPointerException here, before the comparison is
                // reached.
                Intrinsics.checkNotNullExpressionValue(value2, "value");

                // Only values above zero add the key. A result of 0 leaves the list unchanged.
                if (value2 > 0L)
                    webSitesFragment.websites.add(String.valueOf(key));
                // The callback comes after the list was drawn, so the list is told of the new row.
                webSitesFragment.adapter.notifyDataSetChanged();
                break;
            }
            case 1: {
                final var origin = (String) this.first;
                final var location = (ImageView) this.second;

                // Unchecked cast: the value must be a set of origin strings.
                final var hashSet = (Set<String>) value;
                Intrinsics.checkNotNullParameter(origin, "$origin");
                Intrinsics.checkNotNullParameter(location, "$location");

                if (hashSet.contains(origin)) {
                    location.setVisibility(View.VISIBLE);
                    // The allowed state arrives later, through `ValueReceiver`, which holds the
                    // same icon.
                    GeolocationPermissions.getInstance().getAllowed(origin, new ValueReceiver(location));
                } else {
                    location.setVisibility(View.GONE);
                }
                break;
            }
            case 2: {
                final var size = (TextView) this.second;
                final var webSitesFragment = (WebSitesFragment) this.first;

                final var value2 = (Long) value;
                Intrinsics.checkNotNullParameter(size, "$size");
                Intrinsics.checkNotNullParameter(webSitesFragment, "this$0");

                // A null result leaves the text as it is. Otherwise the byte count is shown in
                // locale-formatted units.
                if (value2 != null)
                    size.setText(Formatter.formatFileSize(webSitesFragment.requireContext(), value2));
                break;
            }
            default: {
                final var videoControlView = (VideoControlView) this.first;
                final var customWebView = (CustomWebView) this.second;

                final var value2 = (String) value;
                var DEFAULT_INT = VideoControlView.DEFAULT_INT;
                Intrinsics.checkNotNullParameter(videoControlView, "this$0");

                // `areEqual` is null-safe. Only the exact string "1" counts; null or any other
                // result posts `ViewActionRunnable` on the web view after 500 ms. The flag is
                // never set back to false here.
                if (Intrinsics.areEqual(value2, "1")) {
                    videoControlView.hasVideo = true;
                } else {
                    customWebView.postDelayed(new ViewActionRunnable(videoControlView), 500L);
                }
            }
        }
    }

    public ReceiveValueCallback(WebSitesFragment webSitesFragment, Object key) {
        this.kind = 0;
        this.first = webSitesFragment;
        this.second = key;
    }

    public ReceiveValueCallback(String str, ImageView imageView) {
        this.kind = 1;
        this.first = str;
        this.second = imageView;
    }

    /**
     * The argument order differs from the field order: the text view goes into `second`.
     */
    public ReceiveValueCallback(TextView textView, WebSitesFragment webSitesFragment) {
        this.kind = 2;
        this.second = textView;
        this.first = webSitesFragment;
    }

    public ReceiveValueCallback(VideoControlView videoControlView, CustomWebView customWebView) {
        this.kind = 3;
        this.first = videoControlView;
        this.second = customWebView;
    }
}
