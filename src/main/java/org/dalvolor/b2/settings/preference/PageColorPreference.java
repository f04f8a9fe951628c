/*
 * Lets the user pick a page rendering tint in a dialog with two seek bars: color temperature and
 * brightness. The temperature bar's progress is the stored Kelvin value minus 3000, and brightness
 * progress is a percent. Each channel of the RGB value from BitmapUtils.colorTemperatureToRgb is
 * scaled by that percent and rounded. The preview updates live, but both values are written to
 * prefs only when the dialog closes with OK.
 */
package org.dalvolor.b2.settings.preference;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import androidx.preference.DialogPreference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.download.BitmapUtils;

import org.dalvolor.b2.R;

import app.download.PrefsKt;

public class PageColorPreference extends DialogPreference {

    /**
     * Shared by all four constructors so every construction path gets the same title and OK/Cancel
     * buttons.
     */
    public final void initTexts() {
        setTitle(getContext().getString(R.string.setting_summary_rendering_custom));
        setPositiveButtonText(android.R.string.ok);
        setNegativeButtonText(android.R.string.cancel);
    }

    public PageColorPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initTexts();
    }

    public PageColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTexts();
    }

    public PageColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTexts();
    }

    public PageColorPreference(Context context) {
        super(context);
        initTexts();
    }

    /**
     * Both seek-bar fields are assigned in onCreateDialogView and read in onDialogClosed, so the
     * dialog view must be created before it is closed.
     */
    public static class RenderingColorDialog extends PreferenceDialogFragmentCompat {
        public SeekBar brightnessSeekBar;
        public SeekBar temperatureSeekBar;

        @Override
        public View onCreateDialogView(Context context) {
            View view = View.inflate(context, R.layout.dialog_rendering_color, null);

            temperatureSeekBar = view.findViewById(R.id.temperatureSeekBar);
            brightnessSeekBar = view.findViewById(R.id.brightnessSeekBar);
            View previewView = view.findViewById(R.id.previewView);
            // Offset by 3000 so progress 0 maps to 3000 K. For example, a stored 6500 becomes
            // progress 3500.
            temperatureSeekBar.setProgress(PrefsKt.getRenderingColor() - 3000);
            brightnessSeekBar.setProgress(PrefsKt.getRenderingColorBright());
            // Both bars share one listener, which ignores which bar moved and its arguments and
            // recomputes the color from both bars.
            SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Adding 3000 undoes the offset applied when the bar was set.
                    int[] rgb = BitmapUtils.colorTemperatureToRgb(temperatureSeekBar.getProgress() + 3000);
                    float percent = brightnessSeekBar.getProgress() / 100f;
                    // Adding 0.5 before truncating rounds to nearest for these non-negative
                    // values. For example, a channel of 201 at brightness 75 gives 150.75 + 0.5 =
                    // 151.25, which becomes 151.
                    int bright_r = (int) (rgb[0] * percent + 0.5f);
                    int bright_g = (int) (rgb[1] * percent + 0.5f);
                    int bright_b = (int) (rgb[2] * percent + 0.5f);
                    previewView.setBackgroundColor(Color.argb(255, bright_r, bright_g, bright_b));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            };
            temperatureSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            brightnessSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);
            // The listener was attached after setProgress, so those calls did not update the
            // preview. The initial color is therefore computed here from the stored prefs.
            int[] rgb = BitmapUtils.colorTemperatureToRgb(PrefsKt.getRenderingColor());
            float percent = PrefsKt.getRenderingColorBright() / 100f;
            int bright_r = (int) (rgb[0] * percent + 0.5f);
            int bright_g = (int) (rgb[1] * percent + 0.5f);
            int bright_b = (int) (rgb[2] * percent + 0.5f);
            previewView.setBackgroundColor(Color.argb(255, bright_r, bright_g, bright_b));


            return view;
        }

        @Override
        public void onDialogClosed(boolean positiveResult) {
            // On cancel, prefs are left untouched and the live preview is simply discarded.
            if (positiveResult) {
                // Adds the 3000 offset back so the stored value is in Kelvin again, while
                // brightness is stored as the raw percent.
                PrefsKt.putInt("sp_rendering_color", temperatureSeekBar.getProgress() + 3000);
                PrefsKt.putInt("sp_rendering_color_bright", brightnessSeekBar.getProgress());
            }

        }

    }

}
