/*
 * Named forwarder: each interface method passes straight to the object that h() picks. h() prefers
 * the volatile delegate b once it is set. Otherwise it returns the shared c_2 no-op when g is
 * true, or a lazily created n8.a_2 built from this and queue f. Equality and hashing use the name
 * a alone.
 */
package arrays;

import java.lang.reflect.Method;
import java.util.Queue;

public class d_2 implements m8.b_2 {
    public final String a;
    public volatile m8.b_2 b;
    public Queue<n8.c_2> f;
    public final boolean g;

    public d_2(String name, Queue<n8.c_2> eventQueue, boolean nopWhenDisabled) {
        this.a = name;
        this.f = eventQueue;
        this.g = nopWhenDisabled;
    }

    public Method d;
    public Boolean c;

    /**
     * Checks once whether b's class has a public log method taking n8.b_2, caching the answer in c
     * and the Method in d; b must be set before the first call.
     */
    public boolean i() {
        if (c == null) {
            try {
                Class<?> clazz = b.getClass();
                d = clazz.getMethod("log", n8.b_2.class);
                c = Boolean.TRUE;
            } catch (NoSuchMethodException exception) {
                c = Boolean.FALSE;
            }
        }
        return c;
    }

    public n8.a_2 e;

    public m8.b_2 h() {
        if (b != null)
            return b;

        if (g)
            return c_2.b;
        else {
            // Created on first need and reused, so every call made before b is set goes to the
            // same object.
            if (e == null)
                e = new n8.a_2(this, f);
            return e;
        }
    }

    @Override
    public void a(String message, Object arg) {
        h().a(message, arg);
    }

    @Override
    public void e(String message) {
        h().e(message);
    }

    @Override
    public void c(String message, Throwable throwable) {
        h().c(message, throwable);
    }

    @Override
    public void b(String message) {
        h().b(message);
    }

    @Override
    public void g(String message) {
        h().g(message);
    }

    @Override
    public void f(String message, Object arg1, Object arg2) {
        h().f(message, arg1, arg2);
    }

    @Override
    public void d(String message) {
        h().d(message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || d_2.class != o.getClass()) {
            return false;
        }

        d_2 that = (d_2) o;

        if (!a.equals(that.a)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return a.hashCode();
    }
}
