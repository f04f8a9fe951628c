package player.listeners;

import android.view.View;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.download.PrefsKt;
import app.files.ui.ItemListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * A tap on the scale grid: 0 original size, 1 fit, 2 fill. The choice is applied to the video
 * view and stored (sp_player_scale).
 */
public final class ScaleSelectListener implements Function2<View, Integer, Unit> {

	public final PlayerActivity activity;
	public final ItemListAdapter<String> adapter;

	public ScaleSelectListener(PlayerActivity activity, ItemListAdapter<String> adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public Unit invoke(View view, Integer position) {
		if (position < 0) {
			return Unit.INSTANCE;
		}
		activity.binding.videoView.setScaleType(position);
		PrefsKt.setPlayerScale(position);
		adapter.notifyDataSetChanged();
		return Unit.INSTANCE;
	}
}
