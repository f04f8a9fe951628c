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

import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.dao.RuleDaoImpl;
import app.bookmark.model.FilterRule;
import app.bookmark.model.FilterSubscribe;

import org.dalvolor.b2.database.AppDatabase;

@i6.e_2(c = "org.dalvolor.b2.browser.AdBlocker$reload$1", f = "AdBlock.kt", l = {}, m = "invokeSuspend")
public final class AdBlocker$reload$1 extends i6.h_2 implements o6.p_2 {
    public final Context context;

    // The context supplies the external "filters" directory that holds the subscription files.
    public AdBlocker$reload$1(Context context, g6.d_2<? super AdBlocker$reload$1> continuation) {
        super(2, (g6.d_2) continuation);
        this.context = context;
    }

    @Override
    public final g6.d_2<d6.l_2> d(Object obj, g6.d_2<?> continuation) {
        return (g6.d_2<d6.l_2>) (g6.d_2) new AdBlocker$reload$1(this.context, (g6.d_2) continuation);
    }

    @Override
    public Object b(Object obj, Object obj2) {
        // Each call builds a fresh task and runs its body directly; the result is always the unit
        // value.
        AdBlocker$reload$1 task = new AdBlocker$reload$1(this.context, (g6.d_2) obj2);
        d6.l_2 unit = d6.l_2.a;
        task.f(unit);
        return unit;
    }

    @Override
    public final Object f(Object obj) {
        try {
            f3.l_2.z(obj);
            // Everything collects in the shared domainRules set, so the same line from the
            // database and from a file is kept once.
            HashSet<String> rules = AdBlocker.domainRules;
            Context context = this.context;
            for (FilterRule filterRule : ((RuleDaoImpl) AppDatabase.getInstance().getSpeedDialDao()).getAll()) {
                if (filterRule.checked) {
                    String url = filterRule.url;
                    // A checked rule with a null url throws here and aborts the rest of the
                    // reload.
                    Objects.requireNonNull(url);
                    rules.add(url);
                }
            }
            for (FilterSubscribe filterSubscribe : ((FilterDaoImpl) AppDatabase.getInstance().getSearchDao()).getAll()) {
                if (filterSubscribe.enabled) {
                    // Each enabled subscription is read from a file named by its title; a missing
                    // file or a directory is skipped silently.
                    File file = new File(context.getExternalFilesDir("filters"), filterSubscribe.title);
                    if (file.exists() && file.isFile()) {
                        Charset charset = x6.a_2.a;
                        InputStreamReader reader = new InputStreamReader(new FileInputStream(file), charset);
                        rules.addAll(m6.g_2.a(new BufferedReader(reader, 8192)));
                    }
                }
            }
            // Empty lines are dropped before classification.
            ArrayList arrayList = new ArrayList();
            Iterator<String> it = rules.iterator();
            while (it.hasNext()) {
                String next = it.next();
                if (next.length() > 0) {
                    arrayList.add(next);
                }
            }
            for (String str2 : (ArrayList<String>) arrayList) {
                // Lines starting with "[" or "!" are headers and comments
                if (!x6.i_2.a0(str2, "[", false, 2) && !x6.i_2.a0(str2, "!", false, 2)) {
                    // Exception lines are stored in exceptionRules, not in the hide or allowed
                    // sets.
                    if (x6.i_2.a0(str2, "@@", false, 2)) {
                        AdBlocker.exceptionRules.add(x6.i_2.W(str2, "@@", "", false, 4));
                    } else if (x6.m_2.d0(str2, "##", false, 2)) {
                        AdBlocker.hideRules.add(str2);
                    } else {
                        AdBlocker.allowedDomains.add(str2);
                    }
                }
            }
            // Example: 3 hide rules, 1 exception and 10 allowed entries give 14; domainRules
            // itself is not counted.
            AdBlocker.blockedCount = AdBlocker.hideRules.size() + AdBlocker.exceptionRules.size() + AdBlocker.allowedDomains.size();
            return d6.l_2.a;
        } catch (Throwable throwable) {
            // Any failure, checked ones included, propagates unchanged without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    // The cast to the type parameter lets a checked exception pass as unchecked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
