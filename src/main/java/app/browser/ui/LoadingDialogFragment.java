package app.browser.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

public final class LoadingDialogFragment extends z0.b_2 {
	public final String message;
	public final boolean cancelable;
	public final int timeoutSeconds;
	public int elapsedSeconds;
	public TextView timeView;
	public final CountdownHandler countdownHandler;
	
	/**
	 * Mask bit 2 forces a non-cancelable dialog. Mask bit 4 replaces timeoutSeconds with 60,
	 * whatever value was passed.
	 */
	public LoadingDialogFragment(String msg, boolean cancelable, int timeoutSeconds, int mask) {
		cancelable = (mask & 2) != 0 ? false : cancelable;
		timeoutSeconds = (mask & 4) != 0 ? 60 : timeoutSeconds;
		this.message = msg;
		this.cancelable = cancelable;
		this.timeoutSeconds = timeoutSeconds;
		this.countdownHandler = new CountdownHandler(this, Looper.getMainLooper());
	}
	
	@Override
	public Dialog f1(Bundle savedInstanceState) {
		Context ctx = O0();
		Dialog dialog = buildDialog(ctx);
		TextView textView = this.timeView;
		if (textView != null) {
			// timeView is assigned in buildDialog, so it is set by now. The first tick a second
			// later also shows 1.
			textView.setText("1");
		}
		CountdownHandler handler = this.countdownHandler;
		// Starts the countdown. s0 stops it.
		handler.sendEmptyMessageDelayed(0, 1000L);
		return dialog;
	}
	
	public final androidx.appcompat.app.d_2 buildDialog(Context ctx) {
		int layoutId = org.dalvolor.b2.R.layout.dialog_loading_progress;
		View view = View.inflate(ctx, layoutId, null);
		// Each call repoints timeView at the newly inflated view, so ticks update the dialog built
		// most recently.
		this.timeView = (TextView) view.findViewById(org.dalvolor.b2.R.id.dialog_loading_time);
		TextView textView = (TextView) view.findViewById(org.dalvolor.b2.R.id.dialog_loading_message);
		String str = this.message;
		textView.setText(str);
		x3.b_2 builder = new x3.b_2(ctx, 0);
		AlertController.b_2 params = builder.a;
		params.s = view;
		params.m = this.cancelable;
		return builder.a();
	}
	
	/**
	 * Builds a separate dialog and shows it without starting the countdown.
	 */
	public final androidx.appcompat.app.d_2 showDialog(Context ctx) {
		androidx.appcompat.app.d_2 dialog = buildDialog(ctx);
		dialog.show();
		return dialog;
	}
	
	@Override
	public View r0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		h0 = this.cancelable;
		Dialog dialog = m0;
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
		int layoutRes = X;
		if (layoutRes != 0) {
			View originView = inflater.inflate(layoutRes, container, false);
			return originView;
		}
		return null;
	}
	
	@Override
	public void s0() {
		D = true;
		CountdownHandler handler = this.countdownHandler;
		// Drops the pending tick so the handler stops rescheduling itself.
		handler.removeMessages(0);
	}
}
