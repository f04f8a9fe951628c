package org.dalvolor.b2.settings.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;

import h1.g_2;

import java.io.File;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

/**
 * Preference of selecting font.
 *
 */
public final class FontPreference extends Preference {

    /**
     * All four constructors make the same two calls, so a change to one has to be copied to the
     * others.
     */
    public FontPreference(Context context) {
        super(context);
        D(a_5.getString(R.string.setting_title_select_font));
        I = android.R.layout.simple_dropdown_item_1line;
    }

    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        D(a_5.getString(R.string.setting_title_select_font));
        I = android.R.layout.simple_dropdown_item_1line;
    }

    public FontPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        D(a_5.getString(R.string.setting_title_select_font));
        I = android.R.layout.simple_dropdown_item_1line;
    }

    public FontPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        D(a_5.getString(R.string.setting_title_select_font));
        I = android.R.layout.simple_dropdown_item_1line;
    }

    /**
     * Null until r has run, or if the row has no text1 view; updatePreview checks it before each
     * use.
     */
    public TextView previewView;

    /**
     * Changes the preview only when the stored font path names an existing regular file; otherwise
     * the preview stays as it was. A RuntimeException, such as Typeface.createFromFile rejecting
     * the file, is swallowed and the preview is left unchanged.
     */
    public final void updatePreview() {
        try {
            String typeface = PrefsKt.getFontStyleTypeface();
            File file = new File(typeface);
            if (file.exists() && file.isFile()) {
                Typeface createFromFile = Typeface.createFromFile(file);
                if (previewView != null) {
                    previewView.setTypeface(createFromFile);
                }
                if (previewView != null) {
                    previewView.setText(a_5.getString(R.string.setting_summary_font_preview));
                }
            }
        } catch (RuntimeException ignored) {
            // We don't need to check exception detail.
        }
    }

    @Override
    public void r(g_2 holder) {
        super.r(holder);
        // Runs on every bind, so the preview always reflects the font stored at that moment.
        previewView = (TextView) (holder.a_5 == null ? null : holder.a_5.findViewById(android.R.id.text1));
        updatePreview();
    }

}
