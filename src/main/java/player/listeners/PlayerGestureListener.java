/*
 * Keeps little state of its own, only the seek start position and start brightness taken when a
 * drag picks its kind. The drag kind and the speed before a long press live on the activity, in
 * screenOrientation and gestureStartValue. onScroll classifies a drag only while screenOrientation
 * is 0, and it declines while gestureStartValue is not -1. Every step uses the total offset since
 * touch-down, not the per-event distances, so values do not drift.
 */
package player.listeners;

import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import org.dalvolor.b2.ui.activities.PlayerActivity;

/**
 * Gestures on the player screen (fed by PlayerTouchListener, which also ends each gesture).
 * A tap shows or hides the controls (while locked, only the lock button); a double tap plays or
 * pauses; a long press plays at maxSpeed until release. A drag picks its kind once, kept in
 * activity.screenOrientation: horizontal = seek (scaleFit; applied on release), vertical on the
 * right half = volume (scaleFill), vertical on the left half = brightness (scaleStretch).
 */
public final class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener {

	/** Seek range of one full-width drag, in ms. */
	private static final float SEEK_RANGE_MS = 90000f;

	/**
	 * The activity supplies the binding, the audio manager, the gesture state and the control
	 * timers.
	 */
	public final PlayerActivity activity;

	/**
	 * This is the playback position when a seek drag began; each step adds the scaled total
	 * horizontal offset to it.
	 */
	private int seekStartPosition;
	/**
	 * This is the window brightness when a brightness drag began; a negative value (window
	 * default) is replaced by 0.5.
	 */
	private float startBrightness;

	public PlayerGestureListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Consuming the down event lets the detector go on to report scrolls, taps and long
		// presses for this touch.
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		ActivityPlayerBinding binding = activity.binding;
		// While the more-options panel is open, a tap only closes it.
		if (binding.playController.controlMorePanel.getVisibility() == View.VISIBLE) {
			binding.playController.controlMorePanel.setVisibility(View.GONE);
			return true;
		}
		if (activity.isLandscape) {
			// Locked: only the lock button comes back, so the lock can be opened.
			binding.playController.lockIv.setVisibility(View.VISIBLE);
			activity.scheduleControlsHide();
		} else if (binding.playController.toolbar.getVisibility() == View.VISIBLE) {
			activity.cancelControlsHide();
			activity.handler.sendEmptyMessage(0);
		} else {
			binding.playController.toolbar.setVisibility(View.VISIBLE);
			binding.playController.bottomBar.setVisibility(View.VISIBLE);
			binding.playController.lockIv.setVisibility(View.VISIBLE);
			binding.playController.bottomProgressBar.setVisibility(View.GONE);
			activity.startProgressUpdate();
			activity.scheduleControlsHide();
		}
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		if (activity.isLandscape) {
			return false;
		}
		// A double tap reuses the play button's click handling with code 2, so it behaves like
		// tapping the start icon.
		new PlayerButtonClickListener(activity, 2).onClick(activity.binding.playController.startIv);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		ActivityPlayerBinding binding = activity.binding;
		if (activity.isLandscape || !binding.videoView.isPlaying()) {
			return;
		}
		// The speed before the press is saved so the release can restore it; a value other than -1
		// also blocks onScroll.
		activity.gestureStartValue = binding.videoView.getPlayerSpeed();
		binding.videoView.setPlayerSpeed(activity.getMaxSpeed());
		binding.playController.gestureText.setText(activity.getMaxSpeed() + "x");
		binding.playController.gestureText.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		ActivityPlayerBinding binding = activity.binding;
		// e1 can be null when the detector lost the down event; such drags are ignored.
		if (e1 == null || activity.isLandscape || activity.gestureStartValue != -1.0f) {
			return false;
		}
		View root = binding.getRoot();
		float dx = e2.getX() - e1.getX();
		// The sign is flipped because screen y grows downward, so an upward drag gives a positive
		// dy.
		float dy = e1.getY() - e2.getY();
		if (activity.screenOrientation == 0) {
			// When the two offsets are equal, the drag counts as vertical.
			if (Math.abs(dx) > Math.abs(dy)) {
				activity.screenOrientation = activity.scaleFit;
				seekStartPosition = binding.videoView.getCurrentPosition();
				// The progress refresh is stopped so it cannot overwrite the seek bar while the
				// drag moves it.
				PlayerActivity.stopProgressUpdate(activity);
			} else if (e1.getX() > root.getWidth() / 2f) {
				activity.screenOrientation = activity.getScaleFill();
				// Stream 3 is AudioManager.STREAM_MUSIC; its volume is saved as the base for this
				// drag.
				activity.setCurrentVolume(activity.audioManager.getStreamVolume(3));
			} else {
				activity.screenOrientation = activity.getScaleStretch();
				float brightness = activity.getWindow().getAttributes().screenBrightness;
				startBrightness = brightness < 0 ? 0.5f : brightness;
			}
			binding.playController.gestureText.setVisibility(View.VISIBLE);
		}
		if (activity.screenOrientation == activity.scaleFit) {
			int duration = binding.videoView.getDuration();
			// For example, on a 1080 px wide root a 540 px drag to the right adds 45000 ms, so
			// 60000 becomes 105000. The max with 1 guards against a zero width.
			int position = seekStartPosition + (int) (dx / Math.max(root.getWidth(), 1) * SEEK_RANGE_MS);
			// The position is clamped to 0..duration, and a negative duration counts as 0.
			position = Math.max(0, Math.min(position, Math.max(duration, 0)));
			binding.playController.seekBar.setProgress(position);
			binding.playController.gestureText.setText(DateUtils.formatElapsedTime(position / 1000L)
					+ " / " + DateUtils.formatElapsedTime(Math.max(duration, 0) / 1000L));
		} else if (activity.screenOrientation == activity.getScaleFill()) {
			int max = activity.getMaxVolume();
			// For example, with a height of 2000 px and a max of 15, a 1000 px upward drag adds
			// round(7.5) = 8 steps, and the result is clamped to 0..max.
			int volume = activity.getCurrentVolume() + Math.round(dy / Math.max(root.getHeight(), 1) * max);
			volume = Math.max(0, Math.min(volume, max));
			// Flags 0 set the volume without showing the system volume UI.
			activity.audioManager.setStreamVolume(3, volume, 0);
			// Integer division is used: 8 of 15 shows 53%.
			binding.playController.gestureText.setText(volume * 100 / Math.max(max, 1) + "%");
		} else if (activity.screenOrientation == activity.getScaleStretch()) {
			// A drag over the full root height changes brightness by 1.0.
			float brightness = startBrightness + dy / Math.max(root.getHeight(), 1);
			brightness = Math.max(0.01f, Math.min(brightness, 1.0f));
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.screenBrightness = brightness;
			// Writing the attributes back is what makes the new brightness take effect.
			activity.getWindow().setAttributes(params);
			binding.playController.gestureText.setText(Math.round(brightness * 100) + "%");
		}
		return true;
	}
}
