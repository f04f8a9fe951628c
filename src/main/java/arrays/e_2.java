/*
 * Writes diagnostics to standard error: a prefixes "SLF4J: ", and b adds the throwable's stack
 * trace.
 */
package arrays;

public final class e_2 {
    public static final void a(String msg) {
        System.err.println("SLF4J: " + msg);
    }

    public static final void b(String msg, Throwable t) {
        System.err.println(msg);
        System.err.println("Reported exception:");
        t.printStackTrace();
    }
}
