/*
 * Shares the currentSpeed holder with the grid's binder, so writing it and then notifying the
 * adapter is what moves the highlight.
 */
package player.listeners;

import android.view.View;

import java.util.List;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.files.ui.ItemListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/** A tap on the speed grid: plays at the chosen speed and marks it as the current one. */
public final class SpeedSelectListener implements Function2<View, Integer, Unit> {

	public final Ref.ObjectRef<String> currentSpeed;
	public final List<String> speeds;
	public final ItemListAdapter<String> adapter;
	public final PlayerActivity activity;

	public SpeedSelectListener(Ref.ObjectRef<String> currentSpeed, List<String> speeds, ItemListAdapter<String> adapter, PlayerActivity activity) {
		this.currentSpeed = currentSpeed;
		this.speeds = speeds;
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public Unit invoke(View view, Integer position) {
		// Positions outside the list are ignored and leave the speed unchanged.
		if (position < 0 || position >= speeds.size()) {
			return Unit.INSTANCE;
		}
		// The holder keeps the list string itself, so the binder's equals check matches this exact
		// entry.
		currentSpeed.element = speeds.get(position);
		activity.binding.videoView.setPlayerSpeed(Float.parseFloat(currentSpeed.element));
		// Every cell is rebound because both the previous and the new speed cells change colour.
		adapter.notifyDataSetChanged();
		return Unit.INSTANCE;
	}
}
