package app.databinding;

import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View binding of layout item_single_choice (written by hand): the row root and its radio button,
 * title and url views. SingleChoiceAdapter looks the views up and builds it.
 */
public final class SingleChoiceBinding {
    public final RelativeLayout root;
    public final RadioButton radio;
    public final TextView title;
    public final TextView url;

    public SingleChoiceBinding(RelativeLayout root, RadioButton radio, TextView title, TextView url) {
        this.root = root;
        this.radio = radio;
        this.title = title;
        this.url = url;
    }

    public RelativeLayout getRoot() {
        return root;
    }
}
