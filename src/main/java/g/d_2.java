/*
 * Builds a permission-request intent for an array of permission names, answers early when every
 * permission already holds, and turns the returned intent into a map from each permission to
 * whether it was granted. a puts the array under the PERMISSIONS extra. b checks each name through
 * e0.a_2.a against PERMISSION_GRANTED and returns a wrapped map only when all pass. c reads the
 * PERMISSIONS and PERMISSION_GRANT_RESULTS extras back and pairs them by index.
 */
package g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashMap;

import u.h_2;

/**
 * An {@link a_2} that calls
 * {@code ACTION_REQUEST_PERMISSIONS} intent with passed-in array of permisions as input and
 * a map of each permission to whether it is granted as output.
 */
public final class d_2 extends a_2 {

    /**
     * @param input array of permissions
     * @return intent
     */
    @Override
    public Intent a(Context context, Object input) {
        return new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", (String[]) input);
    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        String[] permissions = (String[]) input;
        if ((permissions == null) || (permissions.length == 0)) {
            // A null or empty array yields an empty map at once, with no check made.
            return new a_2.a_3<>(Collections.emptyMap());
        }
        boolean allGranted = true;
        h_2<String, Boolean> statusMap = new u.a_2<>();
        for (String perm : permissions) {
            boolean granted = e0.a_2.a(context, perm) == PackageManager.PERMISSION_GRANTED;
            statusMap.put(perm, granted);
            if (!granted) allGranted = false;
        }
        // For two permissions where only the second is denied, the loop still records both
        // entries, but allGranted ends false and null is returned instead of the map.
        if (allGranted) {
            return new a_2.a_3<>(statusMap);
        }
        return null;
    }

    @Override
    public Object c(int resultCode, Intent intent) {
        // A cancelled result or a missing intent gives an empty map rather than null.
        if (resultCode != Activity.RESULT_OK) return Collections.emptyMap();
        if (intent == null) return Collections.emptyMap();

        String[] permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (grantResults == null || permissions == null) return Collections.emptyMap();

        HashMap<String, Boolean> result = new HashMap<>();
        // Entry i of grantResults belongs to permission i; the loop length comes from permissions.
        for (int i = 0, size = permissions.length; i < size; i++) {
            boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            result.put(permissions[i], granted);
        }
        return result;
    }
}
