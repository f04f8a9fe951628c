/*
 * Responds to two download-manager broadcasts. On a completed download it looks up that download's
 * row by id and acts on its status: it prints the status, shows a toast on success or failure, and
 * on success opens the file in a viewer when the completion-action preference is 1. On a click on
 * the download notification it opens the system downloads list, if some app can show it. The
 * download's row is read through a DownloadManager query filtered by the id in the broadcast.
 */
package org.dalvolor.b2.receiver;

import app.util.ToastUtils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

public final class DownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Reacts to finished downloads and to clicks on the download notification.
     */
    @SuppressLint("Range")
    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Broadcasts with no extras are dropped before either action is checked, including
        // notification clicks.
        if (intent.getExtras() == null) return;
        // handle events
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (Intrinsics.areEqual(DownloadManager.ACTION_DOWNLOAD_COMPLETE, intent.getAction())) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(id);
            // If the download service is unavailable, the cursor stays null and all status
            // handling is skipped.
            Cursor c = downloadManager == null ? null : downloadManager.query(query);
            if (c != null) {
                // An empty cursor skips the switch, but the cursor is still closed below.
                if (c.moveToFirst()) {
                    int status = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    // The title is read for every status but is only shown in the failure toast.
                    String title = c.getString(c.getColumnIndex(DownloadManager.COLUMN_TITLE));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            System.out.print("STATUS_PAUSED");
                            break;
                        case DownloadManager.STATUS_PENDING:
                            System.out.print("STATUS_PENDING");
                            break;
                        case DownloadManager.STATUS_RUNNING:
                            System.out.print("STATUS_RUNNING");
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            System.out.print("STATUS_SUCCESSFUL");
                            // The file's URI and MIME type come from the manager by id and become
                            // the data and type of the view intent below.
                            Uri localUri = downloadManager.getUriForDownloadedFile(id);
                            String mimeType = downloadManager.getMimeTypeForDownloadedFile(id);
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            String text = context.getString(R.string.toast_download_completed);
                            Intrinsics.checkNotNullExpressionValue(text, "context.getString(R.stri…toast_download_completed)");
                            ToastUtils.show(context, text);
                            // The completion action is stored as a string with default "0" and
                            // parsed as an int, so "0" stops after the toast and only "1" launches
                            // a viewer.
                            String set = PrefsKt.preferences().getString(
                                    PrefsKt.appContext.getString(R.string.sp_download_completion_action), "0"
                            );
                            Intrinsics.checkNotNull(set);
                            if (Integer.parseInt(set) == 1) {
                                /* invoke system intent to open */
                                Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
                                // NEW_TASK is needed because a receiver context is not an
                                // activity, and the read grant lets the viewer open the content
                                // URI.
                                openFileIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                openFileIntent.setDataAndType(localUri, mimeType);
                                try {
                                    context.startActivity(openFileIntent);
                                } catch (ActivityNotFoundException e) {
                                    // With no app for this MIME type, the failure is only printed
                                    // and the completion toast has already been shown.
                                    System.out.print("NO_VIEWER");
                                }
                            }
                            break;
                        case DownloadManager.STATUS_FAILED:
                            //下载失败
                            ToastUtils.show(context, title + context.getString(R.string.toast_download_failed));
                            System.out.print("STATUS_FAILED");
                            break;
                    }
                }
                // Closed whenever a cursor was obtained, whether or not it had a row.
                c.close();
            }
        } else if (Intrinsics.areEqual(DownloadManager.ACTION_NOTIFICATION_CLICKED, intent.getAction())) {
            // intent to Download List Manager
            Intent intent2 = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is required from a receiver context, and SINGLE_TOP reuses the downloads
            // screen if it is already on top.
            intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checking resolution first avoids an ActivityNotFoundException when no app handles
            // the downloads view.
            if (intent2.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent2);
            }
        }
    }
}
