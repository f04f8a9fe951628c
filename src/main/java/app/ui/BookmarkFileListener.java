package app.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import org.dalvolor.b2.R;

import app.backup.BackupManager;
import app.browser.ui.LoadingDialogFragment;
import app.databinding.ActionModeHolder;
import app.ui2.ErrorToast;
import app.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.io.CloseableKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class BookmarkFileListener implements SwipeRefreshLayout.OnChildScrollUpCallback, SwipeRefreshLayout.OnRefreshListener, ActivityResultCallback {
    public final BookmarkFragment fragment;
    public final int $kind;

    public BookmarkFileListener(BookmarkFragment bookmarkFragment, int n6) {
        this.$kind = n6;
        this.fragment = bookmarkFragment;
    }

    @Override
    public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, View view) {
        BookmarkFragment bookmarkFragment = this.fragment;
        BookmarkFragment.Factory factory = BookmarkFragment.Factory;
        Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
        return bookmarkFragment.clickEnabled ^ true;
    }

    @Override
    public void onActivityResult(Object object) {
        switch (this.$kind) {
            case 2: {
                BookmarkFragment bookmarkFragment = this.fragment;
                Uri uri = (Uri) object;
                BookmarkFragment.Factory factory = BookmarkFragment.Factory;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                if (uri != null) {
                    try {
                        String string = bookmarkFragment.requireContext().getString(R.string.toast_wait_a_minute);
                        Intrinsics.checkNotNullExpressionValue(string, "requireContext().getStri\u2026ring.toast_wait_a_minute)");
                        AlertDialog alertDialog = new LoadingDialogFragment(string, false, 0, 6).showDialog(bookmarkFragment.requireContext());
                        Ref.ObjectRef<String> objectRef = new Ref.ObjectRef<>();
                        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(bookmarkFragment), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> new ImportBookmarksTask(bookmarkFragment, uri, objectRef, alertDialog).invoke(continuation));
                    }
                    catch (Exception exception) {
                        ErrorToast.showError(exception, bookmarkFragment.requireContext());
                    }
                }
                return;
            }
            default: {
                BookmarkFragment bookmarkFragment = this.fragment;
                ActivityResult activityResult = (ActivityResult) object;
                BookmarkFragment.Factory factory = BookmarkFragment.Factory;
                Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
                Intent intent = activityResult.getData();
                Uri uri = intent == null ? null : intent.getData();
                if (activityResult.getResultCode() == -1 && uri != null) {
                    try {
                        Context context = bookmarkFragment.getContext();
                        if (context != null) {
                            ContentResolver contentResolver = context.getContentResolver();
                            if (contentResolver != null) {
                                OutputStream outputStream = contentResolver.openOutputStream(uri);
                                if (outputStream != null) {
                                    // Both the writer and the stream are closed with the pending failure attached, if any
                                    try {
                                        BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
                                        try {
                                            bufferedWriter.write("<!DOCTYPE NETSCAPE-Bookmark-file-1>\n<!-- This is an automatically generated file.\n     It will be read and overwritten.\n     DO NOT EDIT! -->\n<META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=UTF-8\">\n<TITLE>Bookmarks</TITLE>\n<H1>Bookmarks</H1>\n<DL><p>\n");
                                            BackupManager.indentDepth = 1;
                                            BackupManager.writeBookmarks(bufferedWriter, "/root");
                                            bufferedWriter.write("</DL><p>\n");
                                        }
                                        catch (Throwable throwable) {
                                            CloseableKt.closeFinally(bufferedWriter, throwable);
                                            throw throwable;
                                        }
                                        CloseableKt.closeFinally(bufferedWriter, null);
                                    }
                                    catch (Throwable throwable) {
                                        CloseableKt.closeFinally(outputStream, throwable);
                                        throw throwable;
                                    }
                                    CloseableKt.closeFinally(outputStream, null);
                                }
                            }
                        }
                        Context context2 = bookmarkFragment.requireContext();
                        String string = bookmarkFragment.getString(R.string.toast_successful);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_successful)");
                        ToastUtils.showToast(context2, string);
                        return;
                    }
                    catch (Exception exception) {
                        Context context = bookmarkFragment.requireContext();
                        String string = bookmarkFragment.getString(R.string.toast_failed);
                        Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_failed)");
                        ToastUtils.showToast(context, string);
                    }
                } else {
                    Context context = bookmarkFragment.requireContext();
                    String string = bookmarkFragment.getString(R.string.toast_failed);
                    Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_failed)");
                    ToastUtils.showToast(context, string);
                }
                return;
            }
        }
    }

    @Override
    public void onRefresh() {
        BookmarkFragment bookmarkFragment = this.fragment;
        BookmarkFragment.Factory factory = BookmarkFragment.Factory;
        Intrinsics.checkNotNullParameter(bookmarkFragment, "this$0");
        bookmarkFragment.navigateTo(bookmarkFragment.currentFolder);
        ActionModeHolder binding = bookmarkFragment.binding;
        if (binding != null) {
            ViewGroup refreshLayout = binding.refreshLayout;
            if (refreshLayout != null) {
                refreshLayout.postDelayed(new RefreshRunnable(bookmarkFragment, 0), 300L);
            }
        }
    }
}
