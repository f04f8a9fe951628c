/*
 * Speaks text through a BrowserFragment when run. Kinds 0 and 1 behave the same: they strip one
 * leading and one trailing double quote, reduce any HTML to plain text with Jsoup and pass it to
 * the fragment's TextToSpeech, doing nothing if tts is null. Kind 2 hands the raw text to the
 * fragment's speak method.
 */
package app.ui;

import android.speech.tts.TextToSpeech;

import java.util.regex.Pattern;

import kotlin.jvm.internal.Intrinsics;
import org.jsoup.Jsoup;

public final class SpeakRunnable implements Runnable {
    public final int kind;
    public final BrowserFragment owner;
    public final String text;

    @Override
    public void run() {
        switch (kind) {
            case 0:
                String str = text;
                BrowserFragment fragment = owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intrinsics.checkNotNullExpressionValue(str, "str");
                // The pattern removes a quote only at the very start or end, so "a "b" c" with
                // outer quotes becomes a "b" c, and inner quotes stay.
                Pattern compile = Pattern.compile("^\"|\"$");
                Intrinsics.checkNotNullExpressionValue(compile, "Pattern.compile(pattern)");
                String replaceAll = compile.matcher(str).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replaceAll, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                TextToSpeech textToSpeech = fragment.tts;
                if (textToSpeech != null) {
                    // Queue mode 0 is TextToSpeech.QUEUE_FLUSH, so anything still queued is
                    // dropped in favour of this text.
                    textToSpeech.speak(Jsoup.parse(replaceAll).text(), 0, null, "rss");
                    return;
                }
                return;
            case 1:
                String str2 = text;
                BrowserFragment fragment2 = owner;
                Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intrinsics.checkNotNullExpressionValue(str2, "str");
                Pattern compile2 = Pattern.compile("^\"|\"$");
                Intrinsics.checkNotNullExpressionValue(compile2, "Pattern.compile(pattern)");
                String replaceAll2 = compile2.matcher(str2).replaceAll("");
                Intrinsics.checkNotNullExpressionValue(replaceAll2, "nativePattern.matcher(in\u2026).replaceAll(replacement)");
                TextToSpeech textToSpeech2 = fragment2.tts;
                if (textToSpeech2 != null) {
                    textToSpeech2.speak(Jsoup.parse(replaceAll2).text(), 0, null, "rss");
                    return;
                }
                return;
            default:
                BrowserFragment fragment3 = owner;
                String str3 = text;
                Intrinsics.checkNotNullParameter(fragment3, "this$0");
                // This branch skips the quote stripping and HTML parsing done above.
                fragment3.speak(str3);
                return;
        }
    }

    /**
     * This constructor always gives kind 2. The three-argument one takes the kind as passed, so
     * any value besides 0 and 1 also ends up in the fragment's speak method.
     */
    public SpeakRunnable(BrowserFragment browserFragment, String str) {
        this.kind = 2;
        this.owner = browserFragment;
        this.text = str;
    }

    public SpeakRunnable(String str, BrowserFragment browserFragment, int i) {
        this.kind = i;
        this.text = str;
        this.owner = browserFragment;
    }
}
