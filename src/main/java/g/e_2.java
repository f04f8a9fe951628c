/*
 * Handles the same request for a single permission name. a wraps it in a one-element PERMISSIONS
 * array, b answers true at once when it already holds, and c reads only the first grant result, so
 * every outcome is one boolean.
 */
package g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * An {@link a_2} that calls
 * {@code ACTION_REQUEST_PERMISSIONS} intent with a single passed-in permission as input and a
 * boolean as output.
 */
public final class e_2 extends a_2 {

    /**
     * @param input string permission
     * @return intent
     */
    @Override
    public Intent a(Context context, Object input) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{(String) input});
    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        String permission = (String) input;
        if (permission == null) {
            // A null permission resolves to false with no check made.
            return new a_2.a_3<>(false);
        }

        if (e0.a_2.a(context, permission) == PackageManager.PERMISSION_GRANTED) {
            return new a_2.a_3<>(true);
        }
        // A denied permission gives null here, not a wrapped false.
        return null;
    }

    @Override
    public Object c(int resultCode, Intent intent) {
        if (intent == null || resultCode != Activity.RESULT_OK) return false;

        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        // A missing or empty result array counts as denied.
        if (grantResults == null || grantResults.length == 0) return false;

        return grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
