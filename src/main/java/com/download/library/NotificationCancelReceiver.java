/*
 * Cancels a download when the com.download.cancelled broadcast arrives, using the TAG extra as the
 * url passed to DownloadImpl's cancel.
 */
package com.download.library;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.download.library.DownloadImpl;

public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.download.cancelled")) {
            try {
                String url = intent.getStringExtra("TAG");
                // An empty or missing url only logs an error, and any thrown error is printed and
                // not passed on.
                if (!TextUtils.isEmpty(url)) {
                    DownloadImpl.getInstance().cancel(url);
                    return;
                }
                Log.e(action, " error url empty");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
