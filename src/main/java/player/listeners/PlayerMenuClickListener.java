package player.listeners;

import android.view.LayoutInflater;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.dalvolor.b2.R;
import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.browser.DialogActionListener2;

import kotlin.jvm.internal.Ref;

/**
 * The side panel's "channels and pitch" entry: a dialog with the rotating-channels switch, left
 * and right volume and pitch. The holders keep the last confirmed values between openings; OK
 * applies them through EqualizerDialogClickListener; Reset (DialogActionListener2) returns both
 * channels to full volume and the pitch to 1.
 */
public final class PlayerMenuClickListener implements View.OnClickListener {

	public final PlayerActivity activity;
	public final Ref.BooleanRef rotatyChecked;
	public final Ref.FloatRef leftVolume;
	public final Ref.FloatRef rightVolume;

	public PlayerMenuClickListener(PlayerActivity activity, Ref.BooleanRef rotatyChecked, Ref.FloatRef leftVolume, Ref.FloatRef rightVolume) {
		this.activity = activity;
		this.rotatyChecked = rotatyChecked;
		this.leftVolume = leftVolume;
		this.rightVolume = rightVolume;
	}

	@Override
	public void onClick(View view) {
		activity.binding.playController.controlMorePanel.setVisibility(View.GONE);
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_player_channels, null, false);
		SwitchMaterial rotatySwitch = layout.findViewById(R.id.channels_rotating);
		Slider leftSlider = layout.findViewById(R.id.channels_left);
		Slider rightSlider = layout.findViewById(R.id.channels_right);
		Slider pitchSlider = layout.findViewById(R.id.channels_pitch);
		rotatySwitch.setChecked(rotatyChecked.element);
		leftSlider.setValue(clamp(leftVolume.element, 0f, 1f));
		rightSlider.setValue(clamp(rightVolume.element, 0f, 1f));
		pitchSlider.setValue(clamp(activity.binding.videoView.getPlayerPitch(), 0.5f, 2f));
		// While the channels rotate, the fixed left/right volumes do not apply.
		leftSlider.setEnabled(!rotatyChecked.element);
		rightSlider.setEnabled(!rotatyChecked.element);
		rotatySwitch.setOnCheckedChangeListener(new SettingCheckListener(leftSlider, rightSlider));
		new MaterialAlertDialogBuilder(activity)
				.setTitle(R.string.player_channels_pitch)
				.setView(layout)
				.setPositiveButton(android.R.string.ok, new EqualizerDialogClickListener(rotatyChecked, rotatySwitch,
						leftVolume, leftSlider, rightVolume, rightSlider, activity, pitchSlider))
				.setNeutralButton(R.string.player_reset, new DialogActionListener2(leftVolume, rightVolume, activity))
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}

	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(value, max));
	}
}
