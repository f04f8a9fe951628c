/*
 * Plain holder pairing a message with its arguments and a throwable.
 */
package arrays;

public class a_2 {
    public String a;
    public Throwable b;
    public Object[] c;

    public a_2(String message, Object[] arguments, Throwable throwable) {
        this.a = message;
        this.b = throwable;
        this.c = arguments;
    }
}
