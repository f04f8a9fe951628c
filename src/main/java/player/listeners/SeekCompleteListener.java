/*
 * Hides the player's loading view once the MediaPlayer reports that a seek has finished.
 */
package player.listeners;

import android.media.MediaPlayer;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import org.dalvolor.b2.databinding.ActivityPlayerBinding;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hide the loading view when seeking completes
 * 完成转圈
 */
public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

    public void onSeekComplete(MediaPlayer mediaPlayer) {
        PlayerActivity player = activity;
        Intrinsics.checkNotNullParameter(player, "this$0");

        ActivityPlayerBinding binding = player.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            // GONE takes the spinner out of the layout; if binding is still unset, this throws
            // UninitializedPropertyAccessException.
            binding.loadingView.setVisibility(8);
        }

    }

    public SeekCompleteListener(PlayerActivity activity) {
        this.activity = activity;
    }

    public final PlayerActivity activity;
}
