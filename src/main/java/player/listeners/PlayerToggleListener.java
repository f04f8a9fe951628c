/*
 * Handles three player switches, selected by the kind number given at construction. Kind 0 stores
 * the loop preference and applies it to the video view. Kind 1 animates a horizontal mirror flip
 * of the video. Any other kind stores the visualizer preference, shows or hides the visualizer
 * view and hands it to the video view.
 */
package player.listeners;

import android.animation.ObjectAnimator;
import android.widget.CompoundButton;

import org.dalvolor.b2.ui.activities.PlayerActivity;
import org.dalvolor.b2.widget.FixVideoView;
import org.dalvolor.b2.widget.VisualizerView3;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import app.download.PrefsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerToggleListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 0 loop, 1 mirror; every other value is treated as the visualizer switch.
	 */
	public final int kind;

	public final PlayerActivity activity;

	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		switch (kind) {
			case 0: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");
				// The preference is written first, so it persists even if binding is unset and the
				// next step throws.
				PrefsKt.setBoolean("sp_player_loop", flag);

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					// Applies looping to the current playback right away.
					binding.videoView.setLooping(flag);
				}
				break;
			}
			case 1: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");
				if (!flag) {
					ActivityPlayerBinding binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						// Unchecking animates rotationY from 180 back to 0 over 300 ms, which
						// undoes the mirror; nothing about this switch is stored.
						ObjectAnimator.ofFloat(binding.videoView, "rotationY", new float[]{180.0F, 0.0F}).setDuration(300L).start();
					}
				} else {
					ActivityPlayerBinding binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						// Checking turns the view 180 degrees about its vertical axis, which shows
						// the video mirrored.
						ObjectAnimator.ofFloat(binding.videoView, "rotationY", new float[]{0.0F, 180.0F}).setDuration(300L).start();
					}
				}
				break;
			}
			default: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");
				PrefsKt.setBoolean("sp_player_visualizer", flag);

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					// VISIBLE when checked and GONE when unchecked.
					binding.visualizerView.setVisibility(flag ? 0 : 8);
					binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						FixVideoView videoView = binding.videoView;
						VisualizerView3 visualizerView = binding.visualizerView;
						Intrinsics.checkNotNullExpressionValue(visualizerView, "binding.visualizerView");
						// The visualizer view is passed to the video view whether the switch was
						// turned on or off.
						videoView.setVisualizer(visualizerView);
					}
				}
				break;
			}
		}
	}

	public PlayerToggleListener(PlayerActivity activity, int kind) {
		this.kind = kind;
		this.activity = activity;
	}
}
