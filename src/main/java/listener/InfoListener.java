/*
 * Called with the player's info code and an extra value; only the code is used, to show or hide
 * the loading indicator over the floating video. Nothing happens when the service has no views.
 */
package listener;

import android.media.MediaPlayer;
import android.view.View;

import binding.PlayerLayoutBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import org.dalvolor.b2.service.FloatingVideoService;

/** Player info in the floating window: the loading circle shows while the player buffers. */
public final class InfoListener implements Function3<MediaPlayer, Integer, Integer, Unit> {
    public final FloatingVideoService service;

    public InfoListener(FloatingVideoService service) {
        this.service = service;
    }

    @Override
    public Unit invoke(MediaPlayer mediaPlayer, Integer what, Integer extra) {
        PlayerLayoutBinding views = service.views;
        if (views == null) {
            return Unit.INSTANCE;
        }
        // The code arrives boxed and is unboxed for the switch; the extra value is ignored.
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                views.loadingView.setVisibility(View.VISIBLE);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
            // The first rendered frame also hides the indicator, so playback that starts without
            // any buffering events still clears it.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                views.loadingView.setVisibility(View.GONE);
                break;
            // Other info codes leave the indicator as it is.
            default:
                break;
        }
        return Unit.INSTANCE;
    }
}
