/*
 * Hosts a find-in-page bar inflated from a layout: an edit field, a status text, and previous,
 * next and close buttons. Each text edit is forwarded to the registered ActionListener as the full
 * query string. Each button is wired to a ButtonClickListener that receives this view and a
 * distinct code. When the bar becomes visible it resizes its root row to a height read from
 * preferences, and when it becomes GONE it tells the listener it was dismissed. The listener may
 * be set at any time; until then, the callbacks made here are skipped.
 */
package org.dalvolor.b2.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.download.BitmapUtils;

import app.download.PrefsKt;

import org.dalvolor.b2.R;

import org.dalvolor.b2.widget.ButtonClickListener;

public final class FinderBarView extends FrameLayout {

    public RelativeLayout root;
    public AppCompatEditText editText;
    public TextView statusText;
    public ImageButton previousButton;
    public ImageButton nextButton;
    public ImageButton closeButton;

    public ActionListener listener;

    public FinderBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Inflating with this view as root attaches the layout's views as children, so the lookups
        // below search them. Each lookup can return null if the layout lacks that id, which is why
        // every use below is guarded.
        inflate(context, R.layout.include_finder_bar, this);

        root = (RelativeLayout) findViewById(R.id.findbar_root);
        editText = (AppCompatEditText) findViewById(R.id.findbar_edit);
        statusText = (TextView) findViewById(R.id.findbar_status);
        previousButton = (ImageButton) findViewById(R.id.findbar_previous);
        nextButton = (ImageButton) findViewById(R.id.findbar_next);
        closeButton = (ImageButton) findViewById(R.id.findbar_close);

        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Runs after every edit, including deleting down to nothing, so the listener
                    // receives an empty string when the field is cleared.
                    if (listener != null) listener.onQueryChanged(s.toString());
                }
            });
        }
        if (previousButton != null) {
            // The codes 0, 1 and 2 passed here tell the previous, next and close buttons apart
            // inside the shared listener class.
            previousButton.setOnClickListener(new ButtonClickListener(this,0));
        }
        if (nextButton != null) {
            nextButton.setOnClickListener(new ButtonClickListener(this, 1));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new ButtonClickListener(this, 2));
        }
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both return false.
     */
    public final boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * The platform also calls this when an ancestor's visibility changes, with changedView being
     * that ancestor, so hiding a parent with GONE fires onDismiss too. INVISIBLE matches neither
     * case and does nothing.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        switch (visibility) {
            case View.VISIBLE -> {
                ViewGroup.LayoutParams params = root != null ? root.getLayoutParams() : null;
                if (params != null) {
                    // The preference is in dp and is converted to pixels on every show, so a
                    // changed preference takes effect the next time the bar appears.
                    params.height = BitmapUtils.dpToPx(PrefsKt.getFindBarHeight());
                }
                // Assigning the params again makes the root request a new layout, so the new
                // height is applied.
                if (root != null) root.setLayoutParams(params);
            }
            case View.GONE -> {
                if (listener != null) listener.onDismiss();
            }
        }
    }

    public final void setOnActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks the bar sends to its owner; query changes and dismissal are sent from this class.
     */
    public interface ActionListener {

        /**
         * the finder bar was hidden
         */
        void onDismiss();

        /**
         * query content changed
         *
         * @param query query content
         */
        void onQueryChanged(String query);

        /**
         * to match next text
         */
        void onNext();

        /**
         * to match previous text
         */
        void onPrevious();
    }

    public final static int DEFAULT_STATE = 0;
}
