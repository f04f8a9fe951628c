package player.listeners;

import android.content.DialogInterface;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Timer;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.databinding.ActivityPlayerBinding;

import kotlin.jvm.internal.Intrinsics;

import arrays.o_2;
import arrays.p_2;

// 声道与音调设置对话框的确认
public final class EqualizerDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * Confirms the dialog. Switch and slider values are copied into the shared holders, then
	 * resetTimer runs. With the switch on, a repeating task starts. With it off, the fixed left
	 * and right volumes are applied. Pitch is applied in both cases.
	 */
	public final void onClick(DialogInterface dialogInterface, int i) {
		o_2 rotatyChecked = this.rotatyChecked;
		SwitchMaterial rotatySwitch = this.rotatySwitch;
		p_2 leftVolume = this.leftVolume;
		Slider leftSlider = this.leftSlider;
		p_2 rightVolume = this.rightVolume;
		Slider rightSlider = this.rightSlider;
		PlayerActivity activity = this.activity;
		Slider pitchSlider = this.pitchSlider;
		PlayerActivity.Companion companion = PlayerActivity.Companion;
		Intrinsics.checkNotNullParameter(rotatyChecked, "$rotatyChecked");
		Intrinsics.checkNotNullParameter(leftVolume, "$leftVolume");
		Intrinsics.checkNotNullParameter(rightVolume, "$rightVolume");
		Intrinsics.checkNotNullParameter(activity, "this$0");
		rotatyChecked.a = rotatySwitch.isChecked();
		leftVolume.a = leftSlider.getValue();
		rightVolume.a = rightSlider.getValue();
		activity.resetTimer();

		// A Timer is created only when hideTimer is null, so repeated confirmations never stack
		// tasks. The task runs at once and then every 50 ms.
		if (rotatySwitch.isChecked()) {
            if (activity.hideTimer == null) {
                activity.hideTimer = new Timer();
                Timer timer = activity.hideTimer;
                if (timer != null) {
                    timer.schedule(new PlaybackTimerTask(activity), 0L, 50L);
                }
            }
		} else {
			// With the switch off, the two slider values go straight to the view as left and right
			// volume.
			ActivityPlayerBinding binding = activity.binding;
			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
			} else {
				binding.videoView.setVolume(leftVolume.a, rightVolume.a);
			}
		}

		// Pitch is applied whether or not the switch is on.
		ActivityPlayerBinding binding = activity.binding;
		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
		} else {
			binding.videoView.setPlayerPitch(pitchSlider.getValue());
		}

	}

	public EqualizerDialogClickListener(o_2 rotatyChecked, SwitchMaterial rotatySwitch, p_2 leftVolume, Slider leftSlider, p_2 rightVolume, Slider rightSlider, PlayerActivity activity, Slider pitchSlider) {
		this.rotatyChecked = rotatyChecked;
		this.rotatySwitch = rotatySwitch;
		this.leftVolume = leftVolume;
		this.leftSlider = leftSlider;
		this.rightVolume = rightVolume;
		this.rightSlider = rightSlider;
		this.activity = activity;
		this.pitchSlider = pitchSlider;
	}

	public final o_2 rotatyChecked;

	public final SwitchMaterial rotatySwitch;

	public final p_2 leftVolume;

	public final Slider leftSlider;

	public final p_2 rightVolume;

	public final Slider rightSlider;

	public final PlayerActivity activity;

	public final Slider pitchSlider;
}
