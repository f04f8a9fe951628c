/*
 * Ticks once a second on the looper it is given, advancing the loading dialog's elapsedSeconds,
 * writing it into the dialog's time view and dismissing the dialog at the timeout.
 */
package app.browser.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

public final class CountdownHandler extends Handler {
  public final LoadingDialogFragment fragment;

  public CountdownHandler(LoadingDialogFragment fragment, Looper looper) {
    super(looper);
    this.fragment = fragment;
  }

  @Override
  public void handleMessage(Message msg) {
    // Tested for equality right after the increment, so the dismiss happens on exactly the tick
    // that reaches the timeout, such as 60.
    if (++this.fragment.elapsedSeconds == this.fragment.timeoutSeconds) {
      this.fragment.dismiss();
    }
    TextView textView = this.fragment.timeView;
    if (textView != null) {
      textView.setText(String.valueOf(this.fragment.elapsedSeconds));
    }
    // Each tick posts the next one, and the chain stops when the fragment's onDestroyView removes
    // message 0.
    sendEmptyMessageDelayed(0, 1000);
  }
}
