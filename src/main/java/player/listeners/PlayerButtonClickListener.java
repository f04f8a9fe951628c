/*
 * Handles the player screen's buttons, with the action number fixed at construction choosing the
 * branch. 0 opens the system audio effect panel for the video's audio session, or an in-app
 * equalizer dialog when nothing handles it. 1 closes the task, 2 toggles play and pause, 3 flips
 * orientation, 4 toggles the control lock, 5 slides the menu away, 6 opens the video in an
 * external app, and any other value saves a screenshot. Every branch reads the activity's binding
 * and throws UninitializedPropertyAccessException if it is still unset.
 */
package player.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import org.dalvolor.b2.R;
import org.dalvolor.b2.ui.activities.PlayerActivity;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;
import app.download.ImageUtils;
import app.util.ToastUtils;

import kotlin.jvm.internal.Intrinsics;

import androidx.transition.Slide;
import androidx.transition.TransitionManager;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class PlayerButtonClickListener implements View.OnClickListener {

	/**
	 * Branch selector; negative values and values above 6 all fall into the screenshot branch.
	 */
	public final int action;

	public final PlayerActivity activity;

	public void onClick(View view) {
		switch (action) {
			case 0: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");

				ActivityPlayerBinding menuBinding = player.binding;
				if (menuBinding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					// The menu panel is set to GONE before anything opens, so it is already closed
					// whichever path follows.
					menuBinding.controller.menuPanel.setVisibility(8);

					Intent intent = new Intent("android.media.action.DISPLAY_AUDIO_EFFECT_CONTROL_PANEL");
					ActivityPlayerBinding binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						// Passes the video view's audio session id so the effect panel acts on
						// this player's output.
						intent.putExtra("android.media.extra.AUDIO_SESSION", binding.videoView.getAudioSessionId());
						// resolveActivity returning null means no installed app handles the effect
						// panel intent, so the in-app dialog is used instead.
						if (intent.resolveActivity(player.getPackageManager()) != null) {
							// Request code 0; the result is only delivered to this activity's
							// onActivityResult.
							player.startActivityForResult(intent, 0);
						} else {
							MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(player, 0);
							String string = player.getString(R.string.dialog_title_equalizer);
							builder.setTitle(string);
							ActivityPlayerBinding dialogBinding = player.binding;
							if (dialogBinding == null) {
								Intrinsics.throwUninitializedPropertyAccessException("binding");
							} else {
								// The dialog shows the equalizer view that the video view
								// supplies, and it has only a cancel button.
								View headerView = dialogBinding.videoView.getEqualizerView();
								builder.setView(headerView);
								builder.setNegativeButton(android.R.string.cancel, null);
								Dialog dialog = builder.create();
								Window window = dialog.getWindow();
								if (window != null) {
									// Window flag 8 is set before show() and cleared after it,
									// with the decor's system UI visibility applied while the flag
									// is still set; this order is kept deliberately.
									window.setFlags(8, 8);
								}

								dialog.show();

								Window window2 = dialog.getWindow();
								View view2 = window2 != null ? window2.getDecorView() : null;
								if (view2 != null) {
									// 5894 is the system UI visibility value given to the dialog's
									// decor view.
									view2.setSystemUiVisibility(5894);
								}

								Window window3 = dialog.getWindow();
								if (window3 != null) {
									window3.clearFlags(8);
								}
							}
						}
					}
				}
				break;
			}
			case 1:
				PlayerActivity closingActivity = activity;
				PlayerActivity.Companion closeCompanion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(closingActivity, "this$0");
				// Finishes the activity and also removes its task from the recents list.
				closingActivity.finishAndRemoveTask();
				break;

			case 2: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					// isPlaying decides the direction: a playing video is paused, anything else is
					// started.
					if (binding.videoView.isPlaying()) {
						binding = player.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
						} else {
							binding.videoView.pause();
							binding = player.binding;
							if (binding == null) {
								Intrinsics.throwUninitializedPropertyAccessException("binding");
							} else {
								binding.controller.playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
								// Drops pending handler messages with what 1 before progress
								// updates stop.
								player.handler.removeMessages(1);
								player.stopProgressUpdate();
							}
						}
					} else {
						binding = player.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
						} else {
							binding.videoView.start();
							binding = player.binding;
							if (binding == null) {
								Intrinsics.throwUninitializedPropertyAccessException("binding");
							} else {
								binding.controller.playButton.setImageResource(R.drawable.ic_pause_black_24dp);
								// Progress updates restart and the controls' auto-hide is
								// scheduled only on the start path.
								player.startProgressUpdate();
								player.scheduleControlsHide();
							}
						}

					}
				}
				break;
			}
			case 3: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");
				// Requests portrait (1) when the current configuration is landscape and landscape
				// (0) otherwise, so each press flips the orientation.
				player.setRequestedOrientation(player.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 1 : 0);
				break;
			}
			case 4: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");
				ActivityPlayerBinding binding;
				// isLandscape is used as the lock state. When it is true, the lock button and both
				// bars are made VISIBLE and show the open-lock icon. When it is false, all three
				// are set GONE and the closed-lock icon is set.
				if (player.isLandscape) {
					binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						binding.controller.lockButton.setVisibility(0);
						binding = player.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
						} else {
							binding.controller.topBar.setVisibility(0);
							binding = player.binding;
							if (binding == null) {
								Intrinsics.throwUninitializedPropertyAccessException("binding");
							} else {
								binding.controller.bottomBar.setVisibility(0);
								binding = player.binding;
								if (binding == null) {
									Intrinsics.throwUninitializedPropertyAccessException("binding");
								} else {
									binding.controller.lockButton.setImageResource(R.drawable.ic_lock_open_black_24dp);
									// Only the unlocking path resumes progress updates and
									// schedules the controls to hide again.
									player.startProgressUpdate();
									player.scheduleControlsHide();
								}
							}
						}
					}
				} else {
					binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						binding.controller.lockButton.setVisibility(8);
						binding = player.binding;
						if (binding == null) {
							Intrinsics.throwUninitializedPropertyAccessException("binding");
						} else {
							binding.controller.topBar.setVisibility(8);
							binding = player.binding;
							if (binding == null) {
								Intrinsics.throwUninitializedPropertyAccessException("binding");
							} else {
								binding.controller.bottomBar.setVisibility(8);
								binding = player.binding;
								if (binding == null) {
									Intrinsics.throwUninitializedPropertyAccessException("binding");
								} else {
									binding.controller.lockButton.setImageResource(R.drawable.ic_lock_outline_black_24dp);
								}
							}
						}
					}
				}
				// Flipped after either path, so a press while true leaves it false and the next
				// press restores the controls.
				player.isLandscape = !player.isLandscape;
				break;
			}
			case 5: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					// The Slide is registered with beginDelayedTransition before the visibility
					// change, because only changes made afterwards are animated.
					Slide transition = new Slide(8388613);
					TransitionManager.beginDelayedTransition(binding.controller.menuPanel, transition);
					binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						binding.controller.menuPanel.setVisibility(8);
					}
				}
				break;
			}
			case 6: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					binding.controller.menuPanel.setVisibility(8);
					Intent intent = new Intent("android.intent.action.VIEW");
					// Offers player.url to any app that handles a generic video MIME type.
					intent.setDataAndType(Uri.parse(player.url), "video/*");
					// Shows a toast instead of throwing ActivityNotFoundException when no app can
					// open the video.
					if (intent.resolveActivity(player.getPackageManager()) != null) {
						player.startActivity(intent);
					} else {
						String message = player.getString(R.string.toast_intent_failed);
						Intrinsics.checkNotNullExpressionValue(message, "getString(R.string.toast_intent_failed)");
						ToastUtils.show(player, message);
					}
				}
				break;
			}
			default: {
				PlayerActivity player = activity;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				Intrinsics.checkNotNullParameter(player, "this$0");

				ActivityPlayerBinding binding = player.binding;
				if (binding == null) {
					Intrinsics.throwUninitializedPropertyAccessException("binding");
				} else {
					binding.controller.menuPanel.setVisibility(8);
					binding = player.binding;
					if (binding == null) {
						Intrinsics.throwUninitializedPropertyAccessException("binding");
					} else {
						// The current frame is taken from the video view; a null bitmap only
						// produces a toast.
						Bitmap bitmap = binding.videoView.getBitmap();
						if (bitmap != null) {
							// The file name is the current epoch milliseconds plus .png, for
							// example 1234567890123.png, so separate captures get distinct names.
							ImageUtils.instance.saveImage(player, bitmap, System.currentTimeMillis() + ".png", null);
							String string = player.getString(R.string.toast_successful);
							Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.toast_successful)");
							ToastUtils.show(player, string);
						} else {
							ToastUtils.show(player, "bitmap on null object");
						}
					}
				}
				break;
			}
		}
	}

	/**
	 * The action number must match one of the branches in onClick; there is no validation.
	 */
	public PlayerButtonClickListener(PlayerActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}
}
