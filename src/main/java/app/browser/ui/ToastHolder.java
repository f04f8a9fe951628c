/*
 * Keeps one Toast in a static field, shared by any code that reads or replaces it.
 */
package app.browser.ui;

import android.widget.Toast;

public final class ToastHolder {
  public static Toast toast;
}
