/*
 * Connects Android UI callbacks from several screens through one small adapter object per screen.
 * Each constructor stores the target and a fixed callbackType code chosen by the argument's static
 * type, from 1 for AboutSettingsFragment to 12 for a Function1. Every interface method switches on
 * that code and casts target back to the matching class before acting on it. Each switch's default
 * branch assumes one specific class, so registering an instance for a callback its type has no
 * case for sends it into that cast. Both fields are final, and instances share no state.
 */
package app.ui2;

import app.browser.ConfirmActionListener;
import app.browser.AdBlocker;
import app.bookmark.dao.RuleDao;
import app.download.AppUtils;
import app.download.DownloadHelper;
import app.download.PrefsKt;
import app.settings.AboutSettingsFragment;
import app.settings.DownloadSettingsFragment;
import app.settings.HeadersSettingsFragment;
import app.settings.PersonalizationSettingsFragment;
import app.settings.WebSetupUpdateFragment;
import app.ui.WebViewManagerView;
import app.ui.PhotoGridFragment.PhotoViewerFragment;
import app.ui.ReaderFragment;
import app.ui.ResolutionTarget;
import app.ui.SaveImageTarget;
import app.util.ToastUtils;
import app.browser.ui.ScrollContainer;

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
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.documentfile.provider.DocumentFile;
import androidx.preference.Preference;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Objects;

import kotlin.io.ByteStreamsKt;
import kotlin.jvm.functions.Function1;

import org.dalvolor.b2.R;
import org.dalvolor.b2.database.AppDatabase;
import org.dalvolor.b2.settings.preference.FontPreference;
import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.HomeGridLayout;
import org.dalvolor.b2.widget.ToolbarActionMode;

// Dispatches the callbacks of several screens; callbackType selects the target.
public final class CallbackDispatcher implements Preference.OnPreferenceClickListener, ActivityResultCallback, Toolbar.OnMenuItemClickListener, PopupMenu.OnMenuItemClickListener, ScrollContainer.ScrollListener {
        
        /**
         * Cast back to its concrete class by each switch branch; only the Function1 branch of
         * onMenuItemClick checks it for null.
         */
        public final Object target;
        /**
         * Types 4, 5, 10 and 12 have no case label anywhere: 4 relies on the default of
         * onActivityResult, 5 on that of onPreferenceClick, 12 on that of onMenuItemClick, and 10
         * reaches only default branches.
         */
        public final int callbackType;
        
        /**
         * Java picks the overload from the argument's compile-time type, so the recorded code
         * follows the declared type at the call site; a HomeGridLayout argument, for example,
         * yields 10 whatever its runtime subclass.
         */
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
        
        public CallbackDispatcher(final PersonalizationSettingsFragment target) {
            this.target = target;
            callbackType = 4;
        }
        
        public CallbackDispatcher(final WebSetupUpdateFragment target) {
            this.target = target;
            callbackType = 5;
        }
        
        public CallbackDispatcher(final PlayerActivity target) {
            this.target = target;
            callbackType = 6;
        }
        
        public CallbackDispatcher(final WebViewManagerView target) {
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
        
        /**
         * A plain function wrapped this way serves as a menu listener through the default branch
         * of onMenuItemClick.
         */
        public CallbackDispatcher(final Function1 target) {
            this.target = target;
            callbackType = 12;
        }
        
        /**
         * The raw callback receives a different result class per type: type 2 expects an
         * ActivityResult carrying a data Intent, while the default branch, reached by type 4,
         * expects a Uri or null.
         */
        @Override
        public void onActivityResult(final Object result) {
            switch (callbackType) {
                default:
                    final PersonalizationSettingsFragment personalizationFragment = (PersonalizationSettingsFragment)target;
                    // A null Uri skips the whole branch, so nothing is stored and no toast
                    // appears.
                    final Uri uri2 = (Uri)result;
                    if (uri2 != null) {
                        // The file name is fixed, so each pick replaces the previous font file
                        // once the copy into the temporary file has completed.
                        final File file = new File(personalizationFragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "font.ttf");
                        // Writing to a sibling file in the same folder means a failed or partial
                        // copy never overwrites font.ttf; the rename is the only step that touches
                        // it.
                        final File tmpFile = new File(file.getParentFile(), "font.ttf.tmp");
                        try {
                            final Context ctx = personalizationFragment.getContext();
                            if (ctx != null) {
                                final ContentResolver cr = ctx.getContentResolver();
                                if (cr != null) {
                                    // openInputStream throws FileNotFoundException for a Uri it
                                    // cannot open, which lands in the catch below like any other
                                    // failure.
                                    final InputStream it = cr.openInputStream(uri2);
                                    if (it != null) {
                                        // Copy the picked font into the app's download folder
                                        try (InputStream input = it;
                                             OutputStream out = new FileOutputStream(tmpFile)) {
                                            // Copies in 8192-byte chunks; try-with-resources
                                            // closes both streams before the rename, so every byte
                                            // is written and the file descriptor released before
                                            // the file is moved.
                                            ByteStreamsKt.copyTo(input, out, 8192);
                                        }
                                        // renameTo reports failure by returning false rather than
                                        // throwing; turning that into an IOException sends it
                                        // through the same cleanup and toast path as copy errors.
                                        if (!tmpFile.renameTo(file)) {
                                            throw new IOException("Cannot replace " + file.getAbsolutePath());
                                        }
                                    }
                                }
                            }
                            // The stored value is the absolute path of font.ttf, not the picked
                            // Uri, so later reads depend on that file remaining in the app's
                            // external files folder.
                            PrefsKt.putPref("sp_font_style_typeface", file.getAbsolutePath());
                            final FontPreference fontPreference = personalizationFragment.getFontPreference();
                            if (fontPreference != null) {
                                fontPreference.updatePreview();
                            }
                        }
                        catch (Exception e) {
                            // A failure anywhere in the copy or the store step skips the preview
                            // update, and the error is printed and shown as a toast.
                            e.printStackTrace();
                            // Removes any partial temp file; File.delete just returns false when
                            // none exists, so this is harmless after an early failure.
                            tmpFile.delete();
                            // getContext is used rather than requireContext because requireContext
                            // throws when the fragment is no longer attached, which would raise a
                            // second exception inside this handler.
                            final Context errorCtx = personalizationFragment.getContext();
                            if (errorCtx != null) {
                                ErrorToast.showError(e, errorCtx);
                            }
                        }
                    }
                    break;
                case 2:
                    final DownloadSettingsFragment downloadSettingsFragment = (DownloadSettingsFragment)target;
                    // Either the Intent or its data Uri may be null; both cases end the branch
                    // without a toast.
                    final ActivityResult activityResult = (ActivityResult)result;
                    Uri uri = null;
                    final Intent intent = activityResult.getData();
                    if (intent != null) {
                        uri = intent.getData();
                    }
                    // -1 is Activity.RESULT_OK; a cancelled launch returns a different code and is
                    // ignored.
                    if (uri != null && activityResult.getResultCode() == -1) {
                        try {
                            final DocumentFile documentFile = DocumentFile.fromTreeUri(downloadSettingsFragment.requireContext(), uri);
                            // The result of AppUtils.getFilePath decides the outcome: a non-empty
                            // string becomes the summary and triggers a success toast, while null
                            // or empty takes the fallback below.
                            final String resultPath = AppUtils.getFilePath(downloadSettingsFragment.requireContext(), documentFile.getUri());
                            if (resultPath != null && resultPath.length() != 0) {
                                final Preference downloadPathPreference = downloadSettingsFragment.getDownloadPathPref();
                                if (downloadPathPreference != null) {
                                    downloadPathPreference.setSummary(resultPath);
                                }
                                ToastUtils.showToast(downloadSettingsFragment.requireContext(), R.string.toast_successful);
                            }
                            else {
                                final Preference downloadPathPreference2 = downloadSettingsFragment.getDownloadPathPref();
                                if (downloadPathPreference2 != null) {
                                    // Without a path, the summary falls back to the tree Uri with
                                    // only the colon and slash escapes undone, e.g.
                                    // tree/primary%3ADownload%2FApp becomes
                                    // tree/primary:Download/App, and a failure toast follows.
                                    downloadPathPreference2.setSummary(String.valueOf(documentFile.getUri()).replace("%3A", ":")
                                            .replace("%2F", "/"));
                                }
                                ToastUtils.showToast(downloadSettingsFragment.requireContext(), R.string.toast_failed);
                            }
                        }
                        catch (Exception e2) {
                            // Any exception from the lookup or the summary update is reported by
                            // its message through ErrorToast.
                            ErrorToast.showError(e2, downloadSettingsFragment.requireContext());
                        }
                    }
                    break;
            }
        }
        
        @Override
        public boolean onPreferenceClick(final Preference preference) {
            switch (callbackType) {
                default:
                    final WebSetupUpdateFragment webSetupFragment = (WebSetupUpdateFragment)target;
                    final RuleDao dao = AppDatabase.getInstance().getRuleDao();
                    // The default branch serves type 5 and builds the rule as || plus url plus ^,
                    // e.g. url example.com gives ||example.com^; the same text is the lookup key
                    // and the value added or removed.
                    final String rule = "||" + webSetupFragment.url + "^";
                    // A missing rule means the site is not yet blocked, so the click adds it;
                    // otherwise it removes it, making each click flip the state.
                    if (dao.findByUrl(rule) == null) {
                        final AdBlocker instance = AdBlocker.INSTANCE;
                        final StringBuilder sb = new StringBuilder();
                        sb.append("||");
                        sb.append(webSetupFragment.url);
                        sb.append('^');
                        instance.addBlockedDomain(sb.toString());
                    }
                    else {
                        final AdBlocker instance2 = AdBlocker.INSTANCE;
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append("||");
                        sb2.append(webSetupFragment.url);
                        sb2.append('^');
                        instance2.removeBlockedDomain(sb2.toString());
                    }
                    final Preference blockPref = webSetupFragment.blockPref;
                    final RuleDao dao2 = AppDatabase.getInstance().getRuleDao();
                    // The title comes from a fresh DAO lookup after the change rather than from
                    // the branch just taken: a rule now present shows the remove label, an absent
                    // one the add label.
                    blockPref.setTitle((dao2.findByUrl("||" + webSetupFragment.url + "^") == null) ? "添加至拦截" : "从拦截移除");
                    break;
                case 1:
                    final AboutSettingsFragment aboutSettingsFragment = (AboutSettingsFragment)target;
                    // The WebView settings action exists only from API 24; on older versions the
                    // click does nothing.
                    if (Build.VERSION.SDK_INT >= 24) {
                        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                        final Intent settings = new Intent("android.settings.WEBVIEW_SETTINGS").setFlags(268435456);
                        // resolveActivity returns null when no installed activity handles the
                        // action; checking first avoids an ActivityNotFoundException from
                        // startActivity and shows a failure toast instead.
                        if (settings.resolveActivity(aboutSettingsFragment.requireContext().getPackageManager()) != null) {
                            aboutSettingsFragment.startActivity(settings);
                            break;
                        }
                        final Context ctx = aboutSettingsFragment.requireContext();
                        final String text = aboutSettingsFragment.getString(R.string.toast_intent_failed);
                        ToastUtils.showToast(ctx, text);
                        break;
                    }
                    break;
            }
            // Every type returns true here, so the click counts as handled even when nothing
            // happened, as for type 1 below API 24.
            return true;
        }
        
        /**
         * Scroll events of HomeGridLayout's ScrollContainer (type 10). No type handles them, so the
         * touch is never consumed. (The first commit's type 0 was a copy of the fastscroll
         * library's own FastScroller touch handler on its private fields, built by nothing; the
         * library keeps that handler, so the copy is gone.)
         */
        public boolean onTouch(final Object param1) {
            return false;
        }
        
        /**
         * The default branch treats target as a Function1 and returns its Boolean result, or false when
         * the target or the result is null. Type 11 returns the callback's answer. All other cases
         * return true whether or not the item was acted on.
         */
        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            switch (callbackType) {
                default:
                    final Function1 it = (Function1)target;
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
                    // Only item id 0 opens the dialog; any other id goes straight to the common
                    // return true.
                    if (item.getItemId() == 0) {
                        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(headersSettingsFragment.requireContext(), 0);
                        final String text = headersSettingsFragment.getString(R.string.app_vip_on);
                        SpannableString spannable = null;
                        // A null or empty string leaves spannable null, and null is then passed as
                        // the dialog message.
                        if (text != null && text.length() != 0) {
                            // Html.fromHtml with flags needs API 24, where flag 0 is
                            // FROM_HTML_MODE_LEGACY; older versions use the single-argument form.
                            if (Build.VERSION.SDK_INT >= 24) {
                                spannable = new SpannableString(Html.fromHtml(text, 0));
                            }
                            else {
                                spannable = new SpannableString(Html.fromHtml(text));
                            }
                            // Mask 1 is Linkify.WEB_URLS, so only web addresses in the converted
                            // text become clickable spans.
                            Linkify.addLinks(spannable, 1);
                        }
                        dialogBuilder.setMessage(spannable);
                        dialogBuilder.setPositiveButton(headersSettingsFragment.getString(R.string.setting_title_donate), new ConfirmActionListener(headersSettingsFragment));
                        dialogBuilder.create().show();
                        break;
                    }
                    break;
                case 11:
                    final ToolbarActionMode toolbarActionMode = (ToolbarActionMode)target;
                    boolean onMenuItemClicked = false;
                    // With no callback the click is reported as unhandled by returning false.
                    final ToolbarActionMode.ActionModeCallback callback = toolbarActionMode.callback;
                    if (callback != null) {
                        onMenuItemClicked = callback.onMenuItemClicked(toolbarActionMode, item);
                    }
                    return onMenuItemClicked;
                case 9:
                    final ReaderFragment readerFragment = (ReaderFragment)target;
                    // Ids 0, 2 and 3 pick DEFAULT, DEFAULT_BOLD and SERIF with style 0, which is
                    // Typeface.NORMAL; any other id, such as 1, leaves the text unchanged.
                    final int itemId = item.getItemId();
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
                            // Type 0 photos load their src and all other types only their thumb;
                            // the details item below repeats the same choice, and here the bitmap
                            // goes to SaveImageTarget.
                            final RequestBuilder load = Glide.with(photoViewerFragment.requireContext()).asBitmap().load((photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) ? photoViewerFragment.photos.get(photoViewerFragment.currentPosition).src : photoViewerFragment.photos.get(photoViewerFragment.currentPosition).thumb);
                            load.into(new SaveImageTarget(photoViewerFragment));
                            break;
                        }
                        case 2: {
                            final StringBuilder sb = new StringBuilder();
                            // The resolution line starts as a 0×0 placeholder, and the link line
                            // is appended only for type 0 photos.
                            sb.append("分辨率：0×0");
                            sb.append('\n');
                            if (photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) {
                                sb.append("链接：" + photoViewerFragment.photos.get(photoViewerFragment.currentPosition).src);
                                sb.append('\n');
                            }
                            final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(photoViewerFragment.requireContext(), 0);
                            dialogBuilder.setTitle(photoViewerFragment.getString(R.string.action_details));
                            dialogBuilder.setMessage(sb.toString());
                            // The dialog must be shown before findViewById can find its message
                            // TextView; the Glide load that follows receives the same
                            // StringBuilder together with that view.
                            final TextView messageView = (TextView) dialogBuilder.show().findViewById(android.R.id.message);
                            final RequestBuilder load = Glide.with(photoViewerFragment.requireContext()).asBitmap().load((photoViewerFragment.photos.get(photoViewerFragment.currentPosition).type == 0) ? photoViewerFragment.photos.get(photoViewerFragment.currentPosition).src : photoViewerFragment.photos.get(photoViewerFragment.currentPosition).thumb);
                            load.into(new ResolutionTarget(sb, photoViewerFragment, messageView));
                            break;
                        }
                        case 3: {
                            final PhotoViewerFragment photoViewerFragment2 = photoViewerFragment;
                            // Flips the flag first and mirrors it in the menu check mark;
                            // switching on posts message 0 after autoPlayInterval milliseconds,
                            // while switching off removes any pending message 0.
                            final boolean autoPlayEnabled = !photoViewerFragment.autoPlayEnabled;
                            photoViewerFragment2.autoPlayEnabled = autoPlayEnabled;
                            item.setChecked(autoPlayEnabled);
                            if (photoViewerFragment.autoPlayEnabled) {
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
                            // The interval is read straight from the menu title, so items 5 to 8
                            // must carry plain whole numbers: a title of 3000 gives a 3000 ms
                            // delay, and any other text throws NumberFormatException.
                            photoViewerFragment.autoPlayInterval = Long.parseLong(item.getTitle().toString());
                            break;
                        }
                    }
                    break;
                case 7:
                    final WebViewManagerView browserTabHost = (WebViewManagerView)target;
                    // Item order is treated as an absolute index in the back-forward list, so the
                    // step is relative to the current entry: order 2 with current index 5 gives
                    // -3, three steps back.
                    final int offset = item.getOrder() - browserTabHost.getCurrent().copyBackForwardList().getCurrentIndex();
                    // canGoBackOrForward rejects offsets outside the history, so an out-of-range
                    // item is ignored.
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
                            TransitionManager.beginDelayedTransition(playerActivity.binding.playController.controlMorePanel, new Slide(Gravity.END));
                            // beginDelayedTransition must run before the visibility change so that
                            // the change is captured and animated; 0 is View.VISIBLE.
                            playerActivity.binding.playController.controlMorePanel.setVisibility(0);
                            break;
                        }
                        case 1: {
                            playerActivity.enterPipMode(true);
                            break;
                        }
                        case 0: {
                            final DownloadHelper instance = DownloadHelper.INSTANCE;
                            final String url = playerActivity.url;
                            // requireNonNull throws NullPointerException when the player has no
                            // url, before any dialog is built.
                            Objects.requireNonNull(url);
                            instance.showDownloadDialog(playerActivity, url, null, "video/*", 0L);
                            break;
                        }
                    }
                    break;
            }
            return true;
        }
}
