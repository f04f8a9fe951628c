/*
 * Binds one saved password entry to a list row by putting the entry's URL into the row's standard
 * text1 TextView on a single line, cutting long URLs in the middle, then returns Unit as a Kotlin
 * two-argument function.
 */
package app.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.bookmark.model.WebPassword;

public final class PasswordItemBinder extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function2 {
    /**
     * It keeps no state, so one shared instance serves every row.
     */
    public static final PasswordItemBinder INSTANCE = new PasswordItemBinder();

    public PasswordItemBinder() {
        super(2);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        View itemView = (View) obj;
        WebPassword itemData = (WebPassword) obj2;
        View view = itemView.findViewById(android.R.id.text1);
        TextView textView = (TextView) view;
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setText(itemData.url);
        return kotlin.Unit.INSTANCE;
    }
}
