/*
 * Handles a tap on a speed row. It stores the chosen string in the reference shared with
 * SpeedItemBinder, applies it to the video and the speed label when the service has views, and
 * redraws the list so the highlight moves.
 */
package listener;

import android.view.View;

import app.files.ui.ItemListAdapter;

import binding.PlayerLayoutBinding;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

import org.dalvolor.b2.service.FloatingVideoService;

/** A tap on the floating window's speed list: plays at that speed and closes the list. */
public final class SpeedSelectListener implements Function2<View, Integer, Unit> {
    public final Ref.ObjectRef<String> currentSpeed;
    public final List<String> speeds;
    public final ItemListAdapter<String> adapter;
    public final FloatingVideoService service;

    public SpeedSelectListener(Ref.ObjectRef<String> currentSpeed, List<String> speeds,
                               ItemListAdapter<String> adapter, FloatingVideoService service) {
        this.currentSpeed = currentSpeed;
        this.speeds = speeds;
        this.adapter = adapter;
        this.service = service;
    }

    @Override
    public Unit invoke(View view, Integer position) {
        // A position outside the list, such as -1 or speeds.size(), changes nothing.
        if (position < 0 || position >= speeds.size()) {
            return Unit.INSTANCE;
        }
        // The choice is stored before the views check, so the list highlight follows it even when
        // there are no views to update.
        currentSpeed.element = speeds.get(position);
        PlayerLayoutBinding views = service.views;
        if (views != null) {
            // The string is parsed as the speed, so "1.5" plays at 1.5f and the label shows
            // "1.5X".
            views.videoView.setPlayerSpeed(Float.parseFloat(currentSpeed.element));
            views.tvCurrentSpeed.setText(currentSpeed.element + "X");
            views.speedRecyclerView.setVisibility(View.GONE);
        }
        // Redraws every row, turning the previous choice dark gray and the new one cyan.
        adapter.notifyDataSetChanged();
        return Unit.INSTANCE;
    }
}
