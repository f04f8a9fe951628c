/*
 * Keeps the grid's angle strings and its adapter. A valid tap parses the chosen string as degrees
 * and sets that as the view's rotation. It then rebinds every cell so the binder marks the new
 * current angle.
 */
package player.listeners;

import android.view.View;

import java.util.List;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.files.ui.ItemListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A tap on the rotate grid: turns the video view to the chosen angle. */
public final class RotateClickListener implements Function2<View, Integer, Unit> {

	public final PlayerActivity activity;
	public final List<String> angles;
	public final ItemListAdapter<String> adapter;

	public RotateClickListener(PlayerActivity activity, List<String> angles, ItemListAdapter<String> adapter) {
		this.activity = activity;
		this.angles = angles;
		this.adapter = adapter;
	}

	@Override
	public Unit invoke(View view, Integer position) {
		// Positions outside the list, such as -1, are ignored.
		if (position < 0 || position >= angles.size()) {
			return Unit.INSTANCE;
		}
		// A non-numeric entry would make parseFloat throw here.
		activity.binding.videoView.setRotation(Float.parseFloat(angles.get(position)));
		adapter.notifyDataSetChanged();
		return Unit.INSTANCE;
	}
}
