package player.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Binds one entry of the scale grid (original / fit / fill); the entry whose index is the video
 * view's scale type is shown in the accent colour.
 */
public final class ControlClickListener implements Function2<View, String, Unit> {

	public final List<String> scales;
	public final PlayerActivity activity;

	public ControlClickListener(List<String> scales, PlayerActivity activity) {
		this.scales = scales;
		this.activity = activity;
	}

	@Override
	public Unit invoke(View view, String scale) {
		TextView textView = (TextView) view;
		textView.setText(scale);
		boolean current = scales.indexOf(scale) == activity.binding.videoView.getScaleType();
		textView.setTextColor(current ? Color.CYAN : Color.WHITE);
		return Unit.INSTANCE;
	}
}
