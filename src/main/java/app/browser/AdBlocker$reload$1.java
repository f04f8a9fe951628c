/*
 * Coroutine body behind AdBlocker.reload, run on the IO dispatcher: it gathers the url of every
 * checked rule row and every line of each enabled subscription file into AdBlocker.domainRules,
 * then sorts each non-empty line into the exception, hide or blocked set, updates
 * AdBlocker.blockedCount and clears both lookup caches. It works only on AdBlocker's static
 * collections, which the page-side methods read while this task fills them. reload must empty the
 * sets first, because this task only adds to them.
 */
package app.browser;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Objects;

import app.bookmark.model.FilterRule;
import app.bookmark.model.FilterSubscribe;

import org.dalvolor.b2.database.AppDatabase;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.io.TextStreamsKt;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "org.dalvolor.b2.browser.AdBlocker$reload$1", f = "AdBlock.kt", l = {}, m = "invokeSuspend")
public final class AdBlocker$reload$1 extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    // Used only to find the app's external "filters" directory that holds subscription files.
    public final Context context;

    public AdBlocker$reload$1(Context context, Continuation<? super AdBlocker$reload$1> continuation) {
        super(2, (Continuation) continuation);
        this.context = context;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // The copy carries only the context, so each run starts from fresh local state.
        return (Continuation<Unit>) (Continuation) new AdBlocker$reload$1(this.context, (Continuation) continuation);
    }

    @Override
    public Object invoke(CoroutineScope obj, Continuation<? super Unit> obj2) {
        // A fresh instance runs invokeSuspend at once and Unit is returned. The body has no
        // suspension point, so the whole load finishes inside this call.
        AdBlocker$reload$1 task = new AdBlocker$reload$1(this.context, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        task.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        try {
            // Rethrows if the value this step resumed with is a failure, so a failed start never
            // reaches the database reads.
            ResultKt.throwOnFailure(obj);
            // domainRules collects every raw line from both sources. As a HashSet, a line that
            // appears in the table and in a file, or in two files, is kept once.
            HashSet<String> rules = AdBlocker.domainRules;
            Context context = this.context;
            for (FilterRule filterRule : AppDatabase.getInstance().getRuleDao().getAll()) {
                if (filterRule.checked) {
                    String url = filterRule.url;
                    // A checked rule with a null url throws here; the catch rethrows it, and the
                    // task ends before any line is sorted.
                    Objects.requireNonNull(url);
                    rules.add(url);
                }
            }
            for (FilterSubscribe filterSubscribe : AppDatabase.getInstance().getFilterDao().getAll()) {
                if (filterSubscribe.enabled) {
                    // Files are looked up by the subscription title. A disabled subscription, a
                    // missing file or a directory at that path is skipped.
                    File file = new File(context.getExternalFilesDir("filters"), filterSubscribe.title);
                    if (file.exists() && file.isFile()) {
                        Charset charset = Charsets.UTF_8;
                        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
                        // Every line of the file is added, header and comment lines included; they
                        // are filtered out below.
                        rules.addAll(TextStreamsKt.readLines(new BufferedReader(reader, 8192)));
                    }
                }
            }
            ArrayList arrayList = new ArrayList();
            Iterator<String> it = rules.iterator();
            while (it.hasNext()) {
                String next = it.next();
                // Blank lines read from files arrive as empty strings and are dropped here. For
                // example, the lines "", "!c" and "||a^" leave "!c" and "||a^".
                if (next.length() > 0) {
                    arrayList.add(next);
                }
            }
            // The "@@" test comes before the "##" test. So "@@site##.ad" becomes the exception
            // "site##.ad" and is not a hide rule.
            for (String str2 : (ArrayList<String>) arrayList) {
                // Lines starting with "[" or "!" are headers and comments
                if (!StringsKt.startsWith(str2, "[", false) && !StringsKt.startsWith(str2, "!", false)) {
                    // Exception lines are stored in exceptionRules, not in the hide or blocked
                    // sets.
                    if (StringsKt.startsWith(str2, "@@", false)) {
                        // Only the first "@@" is removed: "@@||ads.example^" is stored as
                        // "||ads.example^".
                        AdBlocker.exceptionRules.add(StringsKt.replaceFirst(str2, "@@", "", false));
                    } else if (StringsKt.contains(str2, "##", false)) {
                        // The whole line is kept, host part and selector together, for
                        // hideElements to split later.
                        AdBlocker.hideRules.add(str2);
                    } else {
                        // Everything else is a blocked entry. isBlocked matches it only in the
                        // forms "||host^", "||host", "|url" or a bare host.
                        AdBlocker.blockedDomains.add(str2);
                    }
                }
            }
            // Example: 3 hide rules, 1 exception and 10 blocked entries give 14; domainRules
            // itself is not counted.
            AdBlocker.blockedCount = AdBlocker.hideRules.size() + AdBlocker.exceptionRules.size() + AdBlocker.blockedDomains.size();
            // The caches are cleared after the sets are full. A result cached during the fill is
            // therefore dropped here and worked out again on the next lookup.
            AdBlocker.matchCache.clear();
            AdBlocker.hostCache.clear();
            return Unit.INSTANCE;
        } catch (Throwable throwable) {
            // The original throwable, checked or not, leaves unchanged and unwrapped.
            throw sneakyThrow(throwable);
        }
    }

    // The cast to the type parameter is unchecked, so the checked exception is thrown as it is
    // without being declared. The RuntimeException return type exists only so that callers can
    // write "throw".
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
