package g;

import android.content.Context;
import android.content.Intent;

/**
 * An {@link a_2} that allows callers to pass-through an {@link Intent}.
 */
public final class f_2 extends a_2 {

    @Override
    public Intent a(Context context, Object input) {
        // Input must be an Intent, and it is returned unchanged.
        return (Intent) input;
    }

    /**
     * @param resultCode Intent result code
     * @param intent     Intent object
     * @return the result code and intent wrapped together
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        // The result code and intent are kept together, even for cancelled results.
        return new f.a_2(resultCode, intent);
    }
}
