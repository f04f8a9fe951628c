/*
 * Sets the edit text to prefix followed by suffix when run, e.g. "video" and ".mp4" give
 * "video.mp4", packed as a Runnable so it can be posted to the view's thread. A null part becomes
 * the text "null" in the result.
 */
package app.download;

import com.google.android.material.textfield.TextInputEditText;

public final class TextSetRunnable implements Runnable {

    public final TextInputEditText editText;
    public final String prefix;
    public final String suffix;
    public final int mode;

    public TextSetRunnable(TextInputEditText textInputEditText, String prefix, String suffix, int mode) {
        this.mode = mode;
        this.editText = textInputEditText;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                editText.setText(prefix + suffix);
                break;
            default:
                editText.setText(prefix + suffix);
                break;
        }
    }
}
