/*
 * Receives the result of an asynchronous value callback for one of three owners, with the branch
 * picked by the constructor used. For the data-clear screen it writes how many entries a returned
 * set holds. For a location icon it switches the image according to a Boolean. For a CustomWebView
 * it posts a follow-up task when the result is the string "true".
 */
package app.settings;

import android.webkit.ValueCallback;
import android.widget.ImageView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import java.util.Set;

import app.browser.ui.CustomWebView;
import app.browser.ui.WebViewActionTask;
import org.dalvolor.b2.R;
import kotlin.jvm.internal.Intrinsics;

public final class ValueReceiver implements ValueCallback {
    public final /* synthetic */ int type;
    public final /* synthetic */ Object owner;

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        switch (this.type) {
            case 0: {
                PreferenceFragmentCompat fragment = (DataClearFragment) this.owner;
                Set set = (Set) obj;
                int menuId = DataClearFragment.CLEAR_MENU_ID;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // A null or empty set leaves the summary as it was. A set of 4 entries gives "4
                // item(s)".
                if (set != null && !set.isEmpty()) {
                    PreferenceScreen screen = fragment.getPreferenceScreen();
                    Intrinsics.checkNotNullExpressionValue(screen, "preferenceScreen");
                    // Index 3 is the fourth preference in the screen's XML order, so reordering
                    // that XML changes which entry shows the count.
                    screen.getPreference(3).setSummary(set.size() + " item(s)");
                }
                return;
            }
            case 1: {
                ImageView imageView = (ImageView) this.owner;
                Boolean bool = (Boolean) obj;
                Intrinsics.checkNotNullParameter(imageView, "$location");
                // A null result changes nothing. true shows the location-on icon and false shows
                // the location-off icon.
                if (bool != null) {
                    if (bool) {
                        imageView.setImageResource(R.drawable.ic_location_on_black_24dp);
                        return;
                    } else {
                        imageView.setImageResource(R.drawable.ic_location_off_black_24dp);
                        return;
                    }
                }
                return;
            }
            default: {
                CustomWebView customWebView = (CustomWebView) this.owner;
                String str = (String) obj;
                Intrinsics.checkNotNullParameter(customWebView, "this$0");
                // The value must equal the exact string "true"; any other string, or null, does
                // nothing.
                if (Intrinsics.areEqual(str, "true")) {
                    // Posting queues WebViewActionTask on the view's message queue instead of
                    // running it inside the callback.
                    customWebView.post(new WebViewActionTask(customWebView, 1));
                    return;
                }
                return;
            }
        }
    }

    public ValueReceiver(ImageView imageView) {
        this.type = 1;
        this.owner = imageView;
    }

    public ValueReceiver(CustomWebView customWebView) {
        this.type = 2;
        this.owner = customWebView;
    }

    public ValueReceiver(DataClearFragment dataClearFragment) {
        this.type = 0;
        this.owner = dataClearFragment;
    }
}
