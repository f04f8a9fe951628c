/*
 * Asks the system for one runtime permission when a dialog button is pressed, choosing the
 * permission by the request type fixed at construction. Each branch passes the same request code
 * 291, so the code alone does not show which permission was requested.
 */
package app.download;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public final class PermissionClickListener implements DialogInterface.OnClickListener {
    public final int requestType;
    public final Activity activity;

    public PermissionClickListener(Activity activity, int n) {
        this.requestType = n;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.requestType) {
            // Types other than 0, 1 and 2 land here and request storage write access.
            default: {
                Activity activity = this.activity;
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 291);
                return;
            }
            case 2: {
                Activity activity = this.activity;
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 291);
                return;
            }
            case 1: {
                Activity activity = this.activity;
                ActivityCompat.requestPermissions(activity, new String[]{"android.permission.RECORD_AUDIO"}, 291);
                return;
            }
            // Type 0 has no body, so it leaves the switch and falls through to the location
            // request after it.
            case 0: 
        }
        Activity activity = this.activity;
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 291);
    }
}
