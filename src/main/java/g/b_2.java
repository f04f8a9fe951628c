package g;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * An {@link a_2} that calls {@code ACTION_CREATE_DOCUMENT} intent with the passed-in
 * document title.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class b_2 extends a_2 {

    /**
     * @param input String document title
     * @return intent
     */
    @Override
    public Intent a(Context context, Object input) {
        return new Intent(Intent.ACTION_CREATE_DOCUMENT)
                .setType("*/*")
                .putExtra(Intent.EXTRA_TITLE, (String) input);
    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        // Returns null for every input, so no result is known before launch.
        return null;
    }

    /**
     * @param resultCode Intent result code
     * @param intent     Intent object
     * @return uri
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        // A cancelled result or a missing intent yields null rather than a Uri.
        return (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
    }
}
