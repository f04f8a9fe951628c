/*
 * Serializable base whose toString shows the class name and h(), which defaults to field a.
 */
package arrays;

import java.io.Serializable;

public abstract class b_2 implements m8.b_2, Serializable {

    public String a;

    public String h() {
        return a;
    }

    @Override
    public String toString() {
        return getClass().getName() + "(" + h() + ")";
    }
}
