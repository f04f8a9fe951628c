/*
 * Shows a settings row for choosing a font and previews the currently stored font on that row.
 * Every constructor sets the same title and a dropdown-style widget layout. On each bind, the
 * row's text1 view is captured, and updatePreview loads a Typeface from the file path stored in
 * prefs and applies it to that view along with sample text.
 */
package org.dalvolor.b2.settings.preference;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import java.io.File;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

/**
 * Preference of selecting font.
 *
 */
public final class FontPreference extends Preference {

    public FontPreference(Context context) {
        super(context);
        setTitle(getContext().getString(R.string.setting_title_select_font));
        setWidgetLayoutResource(android.R.layout.simple_dropdown_item_1line);
    }

    public FontPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTitle(getContext().getString(R.string.setting_title_select_font));
        setWidgetLayoutResource(android.R.layout.simple_dropdown_item_1line);
    }

    public FontPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTitle(getContext().getString(R.string.setting_title_select_font));
        setWidgetLayoutResource(android.R.layout.simple_dropdown_item_1line);
    }

    public FontPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setTitle(getContext().getString(R.string.setting_title_select_font));
        setWidgetLayoutResource(android.R.layout.simple_dropdown_item_1line);
    }

    /**
     * Null until onBindViewHolder has run, or if the row has no text1 view; updatePreview checks it before each
     * use.
     */
    public TextView previewView;

    /**
     * Does nothing unless the stored path names an existing regular file. In that case the preview
     * keeps whatever typeface and text it had before.
     */
    public final void updatePreview() {
        try {
            String typeface = PrefsKt.getFontStyleTypeface();
            // A null path makes this constructor throw NullPointerException, which the
            // RuntimeException catch below absorbs.
            File file = new File(typeface);
            if (file.exists() && file.isFile()) {
                // createFromFile throws a RuntimeException if the file cannot be read as a font,
                // so a bad file also lands in the catch and leaves the preview unchanged.
                Typeface createFromFile = Typeface.createFromFile(file);
                if (previewView != null) {
                    previewView.setTypeface(createFromFile);
                }
                if (previewView != null) {
                    previewView.setText(getContext().getString(R.string.setting_summary_font_preview));
                }
            }
        } catch (RuntimeException ignored) {
            // We don't need to check exception detail.
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Captures text1 before updatePreview so the preview targets the freshly bound view. If
        // the row has no such view, this yields null.
        previewView = (TextView) (holder.itemView == null ? null : holder.itemView.findViewById(android.R.id.text1));
        updatePreview();
    }

}
