/*
 * Shows a modal loading dialog with a message and a seconds counter, advanced by a
 * CountdownHandler on the main looper. onCreateDialog builds the view and posts the first tick one
 * second later. The handler dismisses the fragment when elapsedSeconds reaches timeoutSeconds, and
 * onDestroyView removes pending ticks. show and showDialog build and show an AlertDialog directly,
 * without starting the counter.
 */
package app.browser.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class LoadingDialogFragment extends DialogFragment {
	public final String message;
	public final boolean cancelable;
	public final int timeoutSeconds;
	/**
	 * Advanced by the CountdownHandler and compared against timeoutSeconds.
	 */
	public int elapsedSeconds;
	/**
	 * Set by buildDialog; the handler writes the count into it.
	 */
	public TextView timeView;
	public final CountdownHandler countdownHandler;
	
	public LoadingDialogFragment(String msg, boolean cancelable, int timeoutSeconds, int mask) {
		// Bit 2 of mask forces not-cancelable and bit 4 forces a 60-second timeout, overriding the
		// arguments. Example: mask 2 with true and 10 gives not cancelable, 10 seconds.
		cancelable = (mask & 2) != 0 ? false : cancelable;
		timeoutSeconds = (mask & 4) != 0 ? 60 : timeoutSeconds;
		this.message = msg;
		this.cancelable = cancelable;
		this.timeoutSeconds = timeoutSeconds;
		// Bound to the main looper, so ticks run on the UI thread and may update the view.
		this.countdownHandler = new CountdownHandler(this, Looper.getMainLooper());
	}

	/**
	 * The defaults: not cancelable, 60 seconds.
	 */
	public LoadingDialogFragment(String msg) {
		this(msg, false, 0, 6);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Context ctx = requireContext();
		Dialog dialog = buildDialog(ctx);
		TextView textView = this.timeView;
		if (textView != null) {
			// buildDialog has just set timeView, so this shows a count before the first tick
			// arrives.
			textView.setText("1");
		}
		CountdownHandler handler = this.countdownHandler;
		handler.sendEmptyMessageDelayed(0, 1000L);
		return dialog;
	}
	
	/**
	 * Each call inflates a fresh view and replaces timeView, so the counter writes into the dialog
	 * built last.
	 */
	public final AlertDialog buildDialog(Context ctx) {
		int layoutId = org.dalvolor.b2.R.layout.dialog_loading_progress;
		View view = View.inflate(ctx, layoutId, null);
		this.timeView = (TextView) view.findViewById(org.dalvolor.b2.R.id.dialog_loading_time);
		TextView textView = (TextView) view.findViewById(org.dalvolor.b2.R.id.dialog_loading_message);
		String str = this.message;
		textView.setText(str);
		MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(ctx, 0);
		builder.setView(view);
		builder.setCancelable(this.cancelable);
		return builder.create();
	}
	
	public final AlertDialog showDialog(Context ctx) {
		AlertDialog dialog = buildDialog(ctx);
		dialog.show();
		return dialog;
	}

	/**
	 * Same as showDialog.
	 */
	public final AlertDialog show(Context ctx) {
		return showDialog(ctx);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Applied to both the fragment and its dialog, because the dialog may already exist when
		// this runs.
		setCancelable(this.cancelable);
		Dialog dialog = getDialog();
		if (dialog != null) {
			dialog.setCancelable(cancelable);
		}
		// No layout id is given to this fragment's constructor, so there is no view to inflate.
		int layoutRes = 0;
		if (layoutRes != 0) {
			View originView = inflater.inflate(layoutRes, container, false);
			return originView;
		}
		return null;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		CountdownHandler handler = this.countdownHandler;
		handler.removeMessages(0);
	}
}
