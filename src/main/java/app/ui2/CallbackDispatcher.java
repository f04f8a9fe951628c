package app.ui2;

import app.browser.ConfirmActionListener;
import app.browser.AdBlocker;
import app.bookmark.dao.RuleDao;
import app.bookmark.dao.RuleDaoImpl;
import app.download.AppUtils;
import app.download.DownloadHelper;
import app.download.PrefsKt;
import app.settings.AboutSettingsFragment;
import app.settings.DownloadSettingsFragment;
import app.settings.HeadersSettingsFragment;
import app.settings.PersonalizationFragment;
import app.settings.WebSetupFragment;
import app.ui.BrowserTabHost;
import app.ui.PhotoGridFragment.PhotoViewerFragment;
import app.ui.ReaderFragment;
import app.ui.ResolutionTarget;
import app.ui.SaveImageTarget;
import app.util.ToastUtils;
import app.widget.ScrollTouchHelper;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.Html;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.o0_2;
import androidx.appcompat.widget.t0_2;
import androidx.preference.Preference;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.Objects;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.settings.preference.FontPreference;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.dalvolor.b2.widget.ToolbarActionMode;

// Dispatches the callbacks of several screens; callbackType selects the target.
public final class CallbackDispatcher implements Preference.d_2, f.b_2, Toolbar.f_2, o0_2.c_2, ScrollTouchHelper.ScrollListener {
        
        /**
         * target holds one of the constructor argument types and callbackType records which one.
         * Every callback casts target back by that number, so the two must stay paired.
         */
        public final Object target;
        /**
         * Values 0 to 12 follow the order of the constructors. Each callback reads only some
         * values and sends the rest to its default branch. That branch casts to one fixed type, so
         * a dispatcher wired to the wrong callback fails with ClassCastException.
         */
        public final int callbackType;
        
        public CallbackDispatcher(final me.zhanghai.android.fastscroll.d_2 target) {
            this.target = target;
            callbackType = 0;
        }
        
        public CallbackDispatcher(final AboutSettingsFragment target) {
            this.target = target;
            callbackType = 1;
        }
        
        public CallbackDispatcher(final DownloadSettingsFragment target) {
            this.target = target;
            callbackType = 2;
        }
        
        public CallbackDispatcher(final HeadersSettingsFragment target) {
            this.target = target;
            callbackType = 3;
        }
        
        public CallbackDispatcher(final PersonalizationFragment target) {
            this.target = target;
            callbackType = 4;
        }
        
        public CallbackDispatcher(final WebSetupFragment target) {
            this.target = target;
            callbackType = 5;
        }
        
        public CallbackDispatcher(final PlayerActivity target) {
            this.target = target;
            callbackType = 6;
        }
        
        public CallbackDispatcher(final BrowserTabHost target) {
            this.target = target;
            callbackType = 7;
        }
        
        public CallbackDispatcher(final PhotoViewerFragment target) {
            this.target = target;
            callbackType = 8;
        }
        
        public CallbackDispatcher(final ReaderFragment target) {
            this.target = target;
            callbackType = 9;
        }
        
        public CallbackDispatcher(final HomeGridLayout target) {
            this.target = target;
            callbackType = 10;
        }
        
        public CallbackDispatcher(final ToolbarActionMode target) {
            this.target = target;
            callbackType = 11;
        }
        
        public CallbackDispatcher(final o6.l_2 target) {
            this.target = target;
            callbackType = 12;
        }
        
        /**
         * Type 2 takes an activity result. Every other type is treated as PersonalizationFragment,
         * and the result must be a Uri or null.
         */
        @Override
        public void a(final Object result) {
            switch (callbackType) {
                default:
                    final PersonalizationFragment personalizationFragment = (PersonalizationFragment)target;
                    final Uri uri2 = (Uri)result;
                    // A null Uri changes nothing.
                    if (uri2 != null) {
                        // The file name is fixed and FileOutputStream truncates, so each pick
                        // replaces the previous font file.
                        final File file = new File(personalizationFragment.O0().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "font.ttf");
                        try {
                            final Context ctx = personalizationFragment.M();
                            if (ctx != null) {
                                final ContentResolver cr = ctx.getContentResolver();
                                if (cr != null) {
                                    final InputStream it = cr.openInputStream(uri2);
                                    if (it != null) {
                                        // Copy the picked font into the app's download folder
                                        try (InputStream input = it;
                                             FileChannel in = ((FileInputStream)input).getChannel();
                                             FileChannel out = new FileOutputStream(file).getChannel()) {
                                            in.transferTo(0L, in.size(), out);
                                        }
                                    }
                                }
                            }
                            PrefsKt.getSpFontStyleTypeface("sp_font_style_typeface", file.getAbsolutePath());
                            final FontPreference fontPreference = personalizationFragment.fontPreference;
                            if (fontPreference != null) {
                                fontPreference.updatePreview();
                            }
                        }
                        catch (Exception e) {
                            // A failure anywhere in the copy or the store step skips the preview
                            // update, and the error is only printed.
                            e.printStackTrace();
                        }
                    }
                    break;
                case 2:
                    final DownloadSettingsFragment downloadSettingsFragment = (DownloadSettingsFragment)target;
                    final f.a_2 activityResult = (f.a_2)result;
                    Uri uri = null;
                    final Intent intent = activityResult.b;
                    if (intent != null) {
                        uri = intent.getData();
                    }
                    // -1 is Activity.RESULT_OK. A result without data, or with any other code,
                    // changes nothing.
                    if (uri != null && activityResult.a_5 == -1) {
                        try {
                            final v0.a_2 documentFile = v0.a_2.a(downloadSettingsFragment.O0(), uri);
                            final String resultPath = AppUtils.getFilePath(downloadSettingsFragment.O0(), ((v0.c_2)documentFile).b);
                            // A non-empty path becomes the summary and a success toast is shown. A
                            // null or empty path makes the summary use text built from the
                            // document Uri, and a failure toast is shown.
                            if (resultPath != null && resultPath.length() != 0) {
                                final Preference downloadPathPreference = downloadSettingsFragment.downloadPathPreference;
                                if (downloadPathPreference != null) {
                                    downloadPathPreference.C(resultPath);
                                }
                                ToastUtils.showToast(downloadSettingsFragment.O0(), R.string.toast_successful);
                            }
                            else {
                                final Preference downloadPathPreference2 = downloadSettingsFragment.downloadPathPreference;
                                if (downloadPathPreference2 != null) {
                                    downloadPathPreference2.C(x6.i_2.U(x6.i_2.U(String.valueOf(((v0.c_2)documentFile).b), "%3A", ":", false, 4),
                                            "%2F", "/", false, 4));
                                }
                                ToastUtils.showToast(downloadSettingsFragment.O0(), R.string.toast_failed);
                            }
                        }
                        catch (Exception e2) {
                            // Errors while resolving the document or the path show up as a toast
                            // of the exception message.
                            ErrorToast.showError(e2, downloadSettingsFragment.O0());
                        }
                    }
                    break;
            }
        }
        
        /**
         * This always returns true, so the click counts as handled even when nothing was done.
         */
        @Override
        public boolean b(final Preference preference) {
            switch (callbackType) {
                default:
                    // Any type other than 1 is treated as WebSetupFragment.
                    final WebSetupFragment webSetupFragment = (WebSetupFragment)target;
                    final RuleDao dao = AppDatabase.getInstance().getSpeedDialDao();
                    final String rule = h.c_2.a("||", webSetupFragment.url, "^");
                    // This is a toggle: with no stored rule the domain is added, otherwise it is
                    // removed. The rule passed on is "||" + url + '^', e.g. ||example.com^ for the
                    // url example.com.
                    if (((RuleDaoImpl)dao).findRule(rule) == null) {
                        final AdBlocker instance = AdBlocker.INSTANCE;
                        final StringBuilder sb = new StringBuilder();
                        sb.append("||");
                        sb.append(webSetupFragment.url);
                        sb.append('^');
                        instance.addAllowedDomain(sb.toString());
                    }
                    else {
                        final AdBlocker instance2 = AdBlocker.INSTANCE;
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append("||");
                        sb2.append(webSetupFragment.url);
                        sb2.append('^');
                        instance2.removeAllowedDomain(sb2.toString());
                    }
                    final Preference blockPref = webSetupFragment.blockPref;
                    final RuleDao dao2 = AppDatabase.getInstance().getSpeedDialDao();
                    // The title is read back from the database after the toggle, so it reflects
                    // the stored state.
                    blockPref.D((((RuleDaoImpl)dao2).findRule(h.c_2.a("||", webSetupFragment.url, "^")) == null) ? "添加至拦截" : "从拦截移除");
                    break;
                case 1:
                    final AboutSettingsFragment aboutSettingsFragment = (AboutSettingsFragment)target;
                    // The WebView settings action needs API 24. On older versions the click does
                    // nothing.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 268435456 is FLAG_ACTIVITY_NEW_TASK.
                        final Intent settings = t0_2.a("android.settings.WEBVIEW_SETTINGS", 268435456);
                        // Checking for a handler first means a device without one gets a toast
                        // instead of ActivityNotFoundException.
                        if (settings.resolveActivity(aboutSettingsFragment.O0().getPackageManager()) != null) {
                            aboutSettingsFragment.c1(settings);
                            break;
                        }
                        final Context ctx = aboutSettingsFragment.O0();
                        final String text = aboutSettingsFragment.e0(R.string.toast_intent_failed);
                        ToastUtils.showToast(ctx, text);
                        break;
                    }
                    break;
            }
            return true;
        }
        
        /**
         * This is valid for type 0 only, because target is cast without checking callbackType. It
         * returns false while scroller.m is unset and otherwise the value of scroller.t after this
         * event.
         */
        public boolean onTouch(final Object param1) {
            final me.zhanghai.android.fastscroll.d_2 scroller = (me.zhanghai.android.fastscroll.d_2)target;
            final MotionEvent event = (MotionEvent)param1;
            boolean b = false;
            if (scroller.m) {
                final float x = event.getX();
                final float y = event.getY();
                final Rect rect = scroller.a();
                switch (event.getAction()) {
                    // 2 is ACTION_MOVE.
                    case 2: {
                        // A drag starts only if the down point was inside j and the finger has
                        // moved vertically by more than scroller.b from it.
                        if (!scroller.t && scroller.d(scroller.j, scroller.o, scroller.p) && Math.abs(y - scroller.p) > scroller.b) {
                            // A down point inside k keeps the offset n. Otherwise k is moved so
                            // its vertical middle sits under the finger.
                            if (scroller.d(scroller.k, scroller.o, scroller.p)) {
                                scroller.r = scroller.q;
                                scroller.s = scroller.n;
                            }
                            else {
                                scroller.r = y;
                                // k is i tall, as laid out in FastScrollRunnable, so its midpoint
                                // lands on y. For example, y 300, rect.top 20 and i 40 give 260.
                                scroller.s = (int)(y - rect.top - scroller.i / 2.0f);
                                scroller.h(scroller.s);
                            }
                            scroller.i(true);
                        }
                        if (scroller.t) {
                            // The offset is measured from the anchor r, not from the previous
                            // event, so the result depends only on r and the current y.
                            scroller.h(scroller.s + (int)(y - scroller.r));
                        }
                        break;
                    }
                    // 0 is ACTION_DOWN. The down point is saved for the checks made on later MOVE
                    // events.
                    case 0: {
                        scroller.o = x;
                        scroller.p = y;
                        // Touches on a fully transparent j are ignored.
                        if (scroller.j.getAlpha() > 0.0f) {
                            final View view = scroller.j;
                            final int scrollX = scroller.c.getScrollX();
                            final int scrollY = scroller.c.getScrollY();
                            // j's bounds are shifted by c's scroll offsets so they compare in the
                            // event's coordinates. Left and top are inclusive, right and bottom
                            // exclusive.
                            if (x >= view.getLeft() - scrollX && x < view.getRight() - scrollX && y >= view.getTop() - scrollY && y < view.getBottom() - scrollY) {
                                b = true;
                            }
                            if (b) {
                                scroller.r = y;
                                if (scroller.d(scroller.k, x, y)) {
                                    scroller.s = scroller.n;
                                }
                                else {
                                    scroller.s = (int)(y - rect.top - scroller.i / 2.0f);
                                    scroller.h(scroller.s);
                                }
                                scroller.i(true);
                            }
                        }
                        break;
                    }
                    // 1 is ACTION_UP and 3 is ACTION_CANCEL; both call i(false).
                    case 1:
                    case 3: {
                        scroller.i(false);
                        break;
                    }
                }
                // q keeps the last y, and a drag that starts inside k takes it as its anchor r.
                scroller.q = y;
                b = scroller.t;
            }
            return b;
        }
        
        /**
         * The default branch treats target as o6.l_2 and returns its Boolean result, or false when
         * the target or the result is null. Type 11 returns the callback's answer. All other cases
         * return true whether or not the item was acted on.
         */
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            switch (callbackType) {
                default:
                    final o6.l_2 it = (o6.l_2)target;
                    boolean handled = false;
                    if (it != null) {
                        final Boolean obj2 = (Boolean) it.invoke(item);
                        if (obj2 != null) {
                            handled = obj2;
                        }
                    }
                    return handled;
                case 3:
                    final HeadersSettingsFragment headersSettingsFragment = (HeadersSettingsFragment)target;
                    // Only item id 0 opens the dialog; other ids are ignored.
                    if (item.getItemId() == 0) {
                        final x3.b_2 dialogBuilder = new x3.b_2(headersSettingsFragment.O0(), 0);
                        final String text = headersSettingsFragment.e0(R.string.app_vip_on);
                        SpannableString spannable = null;
                        // A null or empty string leaves the dialog message null.
                        if (text != null && text.length() != 0) {
                            // The two-argument Html.fromHtml exists from API 24; 0 is
                            // FROM_HTML_MODE_LEGACY.
                            if (Build.VERSION.SDK_INT >= 24) {
                                spannable = new SpannableString(Html.fromHtml(text, 0));
                            }
                            else {
                                spannable = new SpannableString(Html.fromHtml(text));
                            }
                            // 1 is Linkify.WEB_URLS, so only web addresses become links.
                            Linkify.addLinks(spannable, 1);
                        }
                        dialogBuilder.a.f = spannable;
                        dialogBuilder.o(headersSettingsFragment.e0(R.string.setting_title_donate), new ConfirmActionListener(headersSettingsFragment));
                        dialogBuilder.a().show();
                        break;
                    }
                    break;
                case 11:
                    final ToolbarActionMode toolbarActionMode = (ToolbarActionMode)target;
                    boolean onMenuItemClicked = false;
                    final ToolbarActionMode.Callback callback = toolbarActionMode.callback;
                    if (callback != null) {
                        // With no callback the click is reported as not handled.
                        onMenuItemClicked = callback.onMenuItemClicked(toolbarActionMode, item);
                    }
                    return onMenuItemClicked;
                case 9:
                    final ReaderFragment readerFragment = (ReaderFragment)target;
                    final int itemId = item.getItemId();
                    // Ids 3, 2 and 0 pick the serif, bold and default faces. Any other id leaves
                    // the typeface as it is.
                    switch (itemId) {
                        case 3: {
                            readerFragment.textView.setTypeface(Typeface.SERIF, 0);
                            break;
                        }
                        case 2: {
                            readerFragment.textView.setTypeface(Typeface.DEFAULT_BOLD, 0);
                            break;
                        }
                        case 0: {
                            readerFragment.textView.setTypeface(Typeface.DEFAULT, 0);
                            break;
                        }
                    }
                    break;
                case 8:
                    final PhotoViewerFragment photoViewerFragment = (PhotoViewerFragment)target;
                    switch (item.getItemId()) {
                        case 1: {
                            // Photos of type 0 load from url and all others from data.
                            final d2.g_2 load = d2.b_2.e(photoViewerFragment.O0()).g().H((photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) ? photoViewerFragment.photos.get(photoViewerFragment.currentPosition).url : photoViewerFragment.photos.get(photoViewerFragment.currentPosition).data);
                            load.F(new SaveImageTarget(photoViewerFragment), null, load, d3.e_2.a);
                            break;
                        }
                        case 2: {
                            final StringBuilder sb = new StringBuilder();
                            sb.append("分辨率：0×0");
                            sb.append('\n');
                            // The link line is added only for photos of type 0.
                            if (photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) {
                                sb.append("链接：" + photoViewerFragment.photos.get(photoViewerFragment.currentPosition).url);
                                sb.append('\n');
                            }
                            final x3.b_2 dialogBuilder = new x3.b_2(photoViewerFragment.O0(), 0);
                            dialogBuilder.a.d = photoViewerFragment.e0(R.string.action_details);
                            dialogBuilder.a.f = sb.toString();
                            final TextView messageView = (TextView) dialogBuilder.h().findViewById(android.R.id.message);
                            final d2.g_2 load = d2.b_2.e(photoViewerFragment.O0()).g().H((photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) ? photoViewerFragment.photos.get(photoViewerFragment.currentPosition).url : photoViewerFragment.photos.get(photoViewerFragment.currentPosition).data);
                            // ResolutionTarget receives the builder and the message view, both
                            // created before loading starts.
                            load.F(new ResolutionTarget(sb, photoViewerFragment, messageView), null, load, d3.e_2.a);
                            break;
                        }
                        case 3: {
                            final PhotoViewerFragment photoViewerFragment2 = photoViewerFragment;
                            // The state is flipped and the new value is mirrored into the item's
                            // check mark.
                            final boolean autoPlayEnabled = !photoViewerFragment.autoPlayEnabled;
                            photoViewerFragment2.autoPlayEnabled = autoPlayEnabled;
                            item.setChecked(autoPlayEnabled);
                            if (photoViewerFragment.autoPlayEnabled) {
                                // Enabling queues message 0 after autoPlayInterval. Disabling
                                // removes any pending message 0.
                                photoViewerFragment.autoPlayHandler.sendEmptyMessageDelayed(0, photoViewerFragment.autoPlayInterval);
                                break;
                            }
                            photoViewerFragment.autoPlayHandler.removeMessages(0);
                            break;
                        }
                        case 5:
                        case 6:
                        case 7:
                        case 8: {
                            // The title must be a plain integer string, or Long.parseLong throws
                            // NumberFormatException. The value is used as a millisecond delay by
                            // sendEmptyMessageDelayed.
                            photoViewerFragment.autoPlayInterval = Long.parseLong(item.getTitle().toString());
                            break;
                        }
                    }
                    break;
                case 7:
                    final BrowserTabHost browserTabHost = (BrowserTabHost)target;
                    // getOrder() is treated as a history index, and the offset is relative to the
                    // current entry. For example, order 2 while at index 4 gives -2, two steps
                    // back.
                    final int offset = item.getOrder() - browserTabHost.getCurrent().copyBackForwardList().getCurrentIndex();
                    // Offsets outside the history are ignored.
                    if (browserTabHost.getCurrent().canGoBackOrForward(offset)) {
                        browserTabHost.getCurrent().goBackOrForward(offset);
                        break;
                    }
                    break;
                case 6:
                    final PlayerActivity playerActivity = (PlayerActivity)target;
                    switch (item.getItemId()) {
                        case 2: {
                            // Slide the side panel in from the end edge
                            s1.n_2.a(playerActivity.binding.sidePanel.container, new s1.i_2(8388613));
                            playerActivity.binding.sidePanel.container.setVisibility(0);
                            break;
                        }
                        case 1: {
                            playerActivity.enterPipMode(true);
                            break;
                        }
                        case 0: {
                            final DownloadHelper instance = DownloadHelper.INSTANCE;
                            final String url = playerActivity.url;
                            // This throws NullPointerException when url is null, before any dialog
                            // is shown.
                            Objects.requireNonNull(url);
                            DownloadHelper.showDownloadDialog$default(instance, playerActivity, url, null, "video/*", 0L, 20);
                            break;
                        }
                    }
                    break;
            }
            return true;
        }
}
