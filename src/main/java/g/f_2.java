package g;

import androidx.activity.result.contract.ActivityResultContract;

import android.content.Context;
import android.content.Intent;

/**
 * An {@link ActivityResultContract} that allows callers to pass-through an {@link Intent}.
 */
public final class f_2 extends ActivityResultContract<Object, Object> {

    @Override
    public Intent createIntent(Context context, Object input) {
        // Input must be an Intent, and it is returned unchanged.
        return (Intent) input;
    }

    /**
     * @param resultCode Intent result code
     * @param intent     Intent object
     * @return the result code and intent wrapped together
     */
    @Override
    public Object parseResult(int resultCode, Intent intent) {
        // The result code and intent are kept together, even for cancelled results.
        return new androidx.activity.result.ActivityResult(resultCode, intent);
    }
}
