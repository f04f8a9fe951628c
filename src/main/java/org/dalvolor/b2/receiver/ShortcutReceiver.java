package org.dalvolor.b2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.dalvolor.b2.R;

import app.util.ToastUtils;

/**
 * Shows a success toast whenever it is notified; the intent's contents are never read.
 */
public final class ShortcutReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // We will get the callback if add shortcut success.
        // Toast
        String str = context.getString(R.string.toast_added_successfully);
        ToastUtils.showToast(context, str);
    }

}
