/*
 * Drives the fragment's speech dialog from recognition events, writing into the dialog's standard
 * message view. Beginning of speech shows a hidden dialog with a please-speak prompt, end of
 * speech dismisses a showing one, and errors show a message picked by code. A non-empty result is
 * displayed and, when the fragment's SpeechInput reports ready, passed on to handleSpeechText.
 */
package app.ui;

import app.download.SpeechInput;

public final class SpeechRecognitionListener implements SpeechInput.SpeechListener {
    public final BrowserFragment fragment;

    public SpeechRecognitionListener(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResult(String text) {
        // Empty results are ignored; otherwise the text is shown even when speechInput is not
        // ready, and only ready input reaches handleSpeechText.
        if (text.length() != 0) {
            android.widget.TextView view = fragment.speechDialog == null ? null : (android.widget.TextView) fragment.speechDialog
                    .findViewById(android.R.id.message);
            if (view != null) {
                view.setText(text);
            }
            SpeechInput speechInput = fragment.speechInput;
            // A null speechInput here throws instead of being skipped.
            kotlin.jvm.internal.Intrinsics.checkNotNull(speechInput);
            if (speechInput.ready) {
                fragment.handleSpeechText(text);
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        // Runs only when a dialog exists and is hidden, so an open dialog keeps its current text.
        if (!(fragment.speechDialog != null && !fragment.speechDialog.isShowing())) {
            return;
        }
        android.app.Dialog dialog = fragment.speechDialog;
        if (dialog != null) {
            dialog.show();
        }
        android.widget.TextView view = fragment.speechDialog == null ? null : (android.widget.TextView) fragment.speechDialog
                .findViewById(android.R.id.message);
        if (view != null) {
            view.setText(fragment.getString(org.dalvolor.b2.R.string.action_please_speak));
        }
    }

    @Override
    public void onEndOfSpeech() {
        if (!(fragment.speechDialog != null && fragment.speechDialog.isShowing())) {
            return;
        }
        android.app.Dialog dialog = fragment.speechDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public void onError(int code) {
        String string;
        try {
            // Codes 1 to 9 each pick their own fixed message and any other code gives an empty
            // one; the dialog is shown first if hidden, and any exception is caught and ignored.
            switch (code) {
                case 1:
                    string = "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6";
                    break;
                case 2:
                    string = "\u7f51\u7edc\u9519\u8bef";
                    break;
                case 3:
                    string = "\u5f55\u97f3\u9519\u8bef";
                    break;
                case 4:
                    string = "\u670d\u52a1\u5668\u9519\u8bef";
                    break;
                case 5:
                    string = "\u8fde\u63a5\u51fa\u9519";
                    break;
                case 6:
                    string = "\u4ec0\u4e48\u4e5f\u6ca1\u542c\u5230";
                    break;
                case 7:
                    string = "\u6ca1\u6709\u5339\u914d\u5230\u5408\u9002\u7684\u7ed3\u679c";
                    break;
                case 8:
                    string = "\u8bc6\u522b\u670d\u52a1\u5fd9";
                    break;
                case 9:
                    string = "\u6ca1\u6709\u8db3\u591f\u7684\u6743\u9650";
                    break;
                default:
                    string = "";
                    break;
            }
            if (fragment.speechDialog != null && !fragment.speechDialog.isShowing()) {
                android.app.Dialog dialog = fragment.speechDialog;
                if (dialog != null) {
                    dialog.show();
                }
            }
            android.widget.TextView view = fragment.speechDialog == null ? null : (android.widget.TextView) fragment.speechDialog
                    .findViewById(android.R.id.message);
            if (view == null) return;
            view.setText(string);
        } catch (Exception unused) {
        }
    }
}
