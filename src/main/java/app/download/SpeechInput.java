/*
 * Wraps a platform SpeechRecognizer and forwards its events to one optional SpeechListener.
 * startListening builds a free-form recognition intent for the default locale. When in-app
 * recognition is available and the previous session has ended, it starts the recognizer. Otherwise
 * it launches a recognition activity for a result, or shows a toast when nothing can handle the
 * request. Both partial and final results reach the listener through the same onResult call, and
 * only the first hypothesis is passed on.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

import app.browser.ContextToaster;
import app.dialog.DialogBuilder;
import org.dalvolor.b2.R;

public final class SpeechInput implements RecognitionListener {
    public final Context context;
    public final SpeechRecognizer recognizer;
    /**
     * Cleared when speech begins. In this class only the constructor, onEndOfSpeech and onError set
     * it to true, and startListening does nothing while it is false.
     */
    public boolean ready;
    public SpeechListener listener;


    public void startListening() {
        // Uses the standard RecognizerIntent action and extra keys as literal strings, asking for
        // up to three results and for partial results.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("calling_package", this.context.getPackageName());
        intent.putExtra("android.speech.extra.PROMPT", this.context.getString(R.string.action_please_speak));
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.LANGUAGE", Locale.getDefault().toLanguageTag());
        intent.putExtra("android.speech.extra.MAX_RESULTS", 3);
        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
        if (SpeechRecognizer.isRecognitionAvailable(this.context)) {
            // While a session is in progress this does nothing and shows no message.
            if (this.ready) {
                if (intent.resolveActivity(this.context.getPackageManager()) != null) {
                    try {
                        SpeechRecognizer speechRecognizer = this.recognizer;
                        if (speechRecognizer != null) {
                            // The constructor allows a null recognizer, and in that case this
                            // branch does nothing.
                            speechRecognizer.startListening(intent);
                        }
                    } catch (Exception e) {
                        DialogBuilder builder = new DialogBuilder(this.context, 0);
                        builder.setMessage(e.toString());
                        builder.show();
                    }
                } else {
                    Context context = this.context;
                    String string = context.getString(R.string.toast_intent_failed);
                    ContextToaster.showString(context, string);
                }
            }
        } else {
            // Checks whether any activity answers the plain recognition action before trying the
            // fully built intent.
            Collection actList = this.context.getPackageManager().queryIntentActivities(new Intent("android.speech.action.RECOGNIZE_SPEECH"), 0);
            if (!actList.isEmpty()) {
                // The result returns to the hosting activity with request code 257, and the cast
                // requires the context to be an Activity.
                if (intent.resolveActivity(this.context.getPackageManager()) != null) {
                    ((Activity) this.context).startActivityForResult(intent, 257);
                } else {
                    Context context = this.context;
                    String string = context.getString(R.string.toast_intent_failed);
                    ContextToaster.showString(context, string);
                }
            } else {
                Context context = this.context;
                String string = context.getString(R.string.toast_no_speech_engine);
                ContextToaster.showString(context, string);
            }
        }
    }

    @Override
    public void onBeginningOfSpeech() {
        SpeechListener speechListener = this.listener;
        if (speechListener != null) {
            speechListener.onBeginningOfSpeech();
        }
        // The flag is cleared only after the listener is notified, so a startListening call made
        // from that callback still runs.
        ready = false;
    }

    public void onBufferReceived(byte[] buffer) {
    }

    public void onEndOfSpeech() {
        SpeechListener speechListener = this.listener;
        if (speechListener != null) {
            speechListener.onEndOfSpeech();
        }
        this.ready = true;
    }

    public void onEvent(int eventType, Bundle bundle) {
    }

    public void onReadyForSpeech(Bundle bundle) {
    }

    public void onRmsChanged(float rmsdB) {
    }


    @Override
    public void onPartialResults(Bundle bundle) {
        if (bundle != null) {
            // Takes the first entry of the results list and ignores a missing or empty list.
            ArrayList<String> partialResults = bundle.getStringArrayList("results_recognition");
            if (partialResults != null && !partialResults.isEmpty()) {
                String result = partialResults.get(0);
                if (result != null) {
                    SpeechListener speechListener = this.listener;
                    if (speechListener != null) {
                        speechListener.onResult(result);
                    }
                }
            }
        }
    }

    @Override
    public void onResults(Bundle bundle) {
        if (bundle != null) {
            // Handled the same way as partial results, so the listener cannot tell final text from
            // partial text by the callback alone.
            ArrayList<String> partialResults = bundle.getStringArrayList("results_recognition");
            if (partialResults != null && !partialResults.isEmpty()) {
                String result = partialResults.get(0);
                if (result != null) {
                    SpeechListener speechListener = this.listener;
                    if (speechListener != null) {
                        speechListener.onResult(result);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int error) {
        // The flag is set before the listener is notified, so a retry made from onError can start
        // a new session.
        this.ready = true;
        SpeechListener speechListener = this.listener;
        if (speechListener != null) {
            speechListener.onError(error);
        }
    }

    public SpeechInput(Context context) {
        this.context = context;
        SpeechRecognizer sp = SpeechRecognizer.createSpeechRecognizer(context);
        this.recognizer = sp;
        this.ready = true;
        // Registering this object sends the recognizer's events to the callbacks in this class.
        if (sp != null) {
            sp.setRecognitionListener(this);
        }
    }


    public interface SpeechListener {
        void onBeginningOfSpeech();

        void onEndOfSpeech();

        void onError(int error);

        void onResult(String text);
    }
}
