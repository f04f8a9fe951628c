/*
 * One click listener class serves three buttons, told apart by the kind given at construction.
 * Each click reads the service's current views rather than a stored copy, so it acts on whatever
 * window the service holds at that moment. Where views are needed but null, the click does
 * nothing.
 */
package listener;

import android.view.View;

import binding.PlayerLayoutBinding;

import org.dalvolor.b2.R;
import org.dalvolor.b2.service.FloatingVideoService;

/**
 * The buttons of the floating video window: kind 0 closes the window (stops the service), kind 1
 * plays or pauses, kind 2 shows or hides the speed list.
 */
public final class ClickListener implements View.OnClickListener {
    public final FloatingVideoService service;
    /**
     * Any value other than 0 or 1 takes the default branch and toggles the speed list.
     */
    public final int kind;

    public ClickListener(FloatingVideoService service, int kind) {
        this.service = service;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        PlayerLayoutBinding views = service.views;
        switch (kind) {
            case 0:
                // Closing needs no views, so it runs even when they are null.
                service.stopSelf();
                break;
            case 1:
                if (views == null) {
                    return;
                }
                // Afterwards the icon shows what the next tap will do: pausing shows play, and
                // starting shows pause.
                if (views.videoView.isPlaying()) {
                    views.videoView.pause();
                    views.startBtn.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                } else {
                    views.videoView.start();
                    views.startBtn.setImageResource(R.drawable.ic_pause_black_24dp);
                }
                break;
            default:
                if (views != null) {
                    // VISIBLE becomes GONE; any other state, GONE or INVISIBLE, becomes VISIBLE.
                    views.speedRecyclerView.setVisibility(
                            views.speedRecyclerView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                break;
        }
    }
}
