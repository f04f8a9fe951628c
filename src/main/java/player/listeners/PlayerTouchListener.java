/*
 * Watches raw touches on the player to finish gestures. On finger up or cancel, it commits a
 * pending seek, restores a playback speed saved during the gesture, clears screenOrientation and
 * hides the gesture hint text. Every event is then passed to the activity's gestureDetector, which
 * decides the return value.
 */
package player.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Touch listener for gestures
 * 手势识别
 */
public final class PlayerTouchListener implements View.OnTouchListener {

	public final boolean onTouch(View v, MotionEvent event) {
		PlayerActivity activity = this.activity;
		PlayerActivity.Companion companion = PlayerActivity.Companion;
		Intrinsics.checkNotNullParameter(activity, "this$0");

		boolean released = false;
		// Action 1 is ACTION_UP and 3 is ACTION_CANCEL; both count as the end of a gesture.
		if (!(event.getAction() == 1 ? true : event.getAction() == 3)) {
			released = false;
		} else {
			released = true;
		}

		if (released) {
			// When screenOrientation equals scaleFit, the position the seek bar was dragged to is
			// applied to the video and progress updates resume.
			if (activity.screenOrientation == activity.scaleFit) {
				ActivityPlayerBinding binding = activity.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					binding.videoView.seekTo(binding.controller.seekBar.getProgress());
					activity.startProgressUpdate();
				}
			}

			// -1 marks that no speed was saved. Any other value is restored as the playback speed
			// and then reset to -1, so the restore happens once.
			if (!(activity.gestureStartValue == -1.0F)) {
				ActivityPlayerBinding binding = activity.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					binding.videoView.setPlayerSpeed(activity.gestureStartValue);
					activity.gestureStartValue = -1.0F;
				}
			}

			// Cleared after the checks above so that the next gesture starts from 0.
			activity.screenOrientation = 0;

			ActivityPlayerBinding hintBinding = activity.binding;
			if (hintBinding == null) {
				Intrinsics.throwUninitializedPropertyAccessException("binding");
			} else {
				// The hint text is emptied and then set to GONE.
				hintBinding.controller.gestureText.setText((CharSequence) null);
				hintBinding = activity.binding;
				if (hintBinding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					hintBinding.controller.gestureText.setVisibility(8);
				}
			}
		}

		// Release events still reach the detector. The throw null is never reached, because the
		// call before it always throws.
		GestureDetector gestureDetector = activity.gestureDetector;
		if (gestureDetector == null) {
			Intrinsics.throwUninitializedPropertyAccessException("gestureDetector");
			throw null;
		} else {
			return gestureDetector.onTouchEvent(event);
		}
	}

	public PlayerTouchListener(PlayerActivity activity) {
		this.activity = activity;
	}

	public final PlayerActivity activity;
}
