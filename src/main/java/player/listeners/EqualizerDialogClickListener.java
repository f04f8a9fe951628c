/*
 * Applies the channel and pitch dialog's choices when its button is pressed. The caller's Ref
 * holders first receive the rotation switch state and both slider volumes. If the rotation switch
 * is on and the activity has no hideTimer, a repeating PlaybackTimerTask is started. If the switch
 * is off, the two volumes go straight to the video view. Pitch is applied in both cases.
 */
package player.listeners;

import android.content.DialogInterface;

import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.util.Timer;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref;

// 声道与音调设置对话框的确认
public final class EqualizerDialogClickListener implements DialogInterface.OnClickListener {

	public final void onClick(DialogInterface dialogInterface, int i) {
		Ref.BooleanRef rotatyChecked = this.rotatyChecked;
		SwitchMaterial rotatySwitch = this.rotatySwitch;
		Ref.FloatRef leftVolume = this.leftVolume;
		Slider leftSlider = this.leftSlider;
		Ref.FloatRef rightVolume = this.rightVolume;
		Slider rightSlider = this.rightSlider;
		PlayerActivity activity = this.activity;
		Slider pitchSlider = this.pitchSlider;
		PlayerActivity.Companion companion = PlayerActivity.Companion;
		Intrinsics.checkNotNullParameter(rotatyChecked, "$rotatyChecked");
		Intrinsics.checkNotNullParameter(leftVolume, "$leftVolume");
		Intrinsics.checkNotNullParameter(rightVolume, "$rightVolume");
		Intrinsics.checkNotNullParameter(activity, "this$0");
		// Copied into the Ref holders that the dialog's creator passed in, so the values outlive
		// this click.
		rotatyChecked.element = rotatySwitch.isChecked();
		leftVolume.element = leftSlider.getValue();
		rightVolume.element = rightSlider.getValue();
		// Runs before the hideTimer check below, which creates a new Timer only while hideTimer is
		// null.
		activity.resetTimer();

		if (rotatySwitch.isChecked()) {
            if (activity.hideTimer == null) {
                activity.hideTimer = new Timer();
                Timer timer = activity.hideTimer;
                if (timer != null) {
                    // Starts at once and repeats every 50 ms on the Timer's own thread.
                    timer.schedule(new PlaybackTimerTask(activity), 0L, 50L);
                }
            }
		} else {
			ActivityPlayerBinding binding = activity.binding;
			if (binding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
			} else {
				// With rotation off, the slider volumes are applied directly, left channel first
				// and right channel second.
				binding.videoView.setVolume(leftVolume.element, rightVolume.element);
			}
		}

		ActivityPlayerBinding binding = activity.binding;
		if (binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("binding");
		} else {
			// Pitch is taken from the slider whatever the rotation switch says, and it throws if
			// binding is still unset.
			binding.videoView.setPlayerPitch(pitchSlider.getValue());
		}

	}

	/**
	 * Captures the dialog's widgets and the caller's shared holders; onClick checks the holders
	 * and the activity for null only when it runs.
	 */
	public EqualizerDialogClickListener(Ref.BooleanRef rotatyChecked, SwitchMaterial rotatySwitch, Ref.FloatRef leftVolume, Slider leftSlider, Ref.FloatRef rightVolume, Slider rightSlider, PlayerActivity activity, Slider pitchSlider) {
		this.rotatyChecked = rotatyChecked;
		this.rotatySwitch = rotatySwitch;
		this.leftVolume = leftVolume;
		this.leftSlider = leftSlider;
		this.rightVolume = rightVolume;
		this.rightSlider = rightSlider;
		this.activity = activity;
		this.pitchSlider = pitchSlider;
	}

	public final Ref.BooleanRef rotatyChecked;

	public final SwitchMaterial rotatySwitch;

	public final Ref.FloatRef leftVolume;

	public final Slider leftSlider;

	public final Ref.FloatRef rightVolume;

	public final Slider rightSlider;

	public final PlayerActivity activity;

	public final Slider pitchSlider;
}
