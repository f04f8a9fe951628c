package g;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * An {@link a_2} that calls {@code ACTION_GET_CONTENT} intent with passed in
 * custom mime type.
 */
public class c_2 extends a_2 {

    /**
     * @param input String mimeType
     * @return intent
     */
    @Override
    public Intent a(Context context, Object input) {
        // Input becomes the MIME type, so it must be a String. CATEGORY_OPENABLE limits the choice
        // to openable content.
        return new Intent(Intent.ACTION_GET_CONTENT)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .setType((String) input);

    }

    @Override
    public a_2.a_3 b(Context context, Object input) {
        // Returns null for every input.
        return null;
    }

    /**
     * @param resultCode Intent result code
     * @param intent     Intent object
     * @return uri
     */
    @Override
    public Object c(int resultCode, Intent intent) {
        // A cancelled result or a missing intent yields null.
        return (intent == null || resultCode != Activity.RESULT_OK) ? null : intent.getData();
    }
}
