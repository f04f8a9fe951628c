/*
 * Do-nothing implementation: every overridden method has an empty body, and h() returns "NOP", so
 * toString gives "arrays.c_2(NOP)". The shared instance lives in field b.
 */
package arrays;

public class c_2 extends b_2 {

    public static final c_2 b = new c_2();

    @Override
    public String h() {
        return "NOP";
    }

    @Override
    public final void a(String msg, Object arg) {
    }

    @Override
    public final void e(String msg) {
    }

    @Override
    public final void c(String message, Throwable t) {
    }

    @Override
    public final void b(String message) {
    }

    @Override
    public final void g(String message) {
    }

    @Override
    public final void f(String message, Object o1, Object o2) {
    }

    @Override
    public final void d(String message) {
    }
}
