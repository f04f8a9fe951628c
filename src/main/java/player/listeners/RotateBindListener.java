package player.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Binds one angle of the rotate grid; the video view's current rotation is in the accent colour. */
public final class RotateBindListener implements Function2<View, String, Unit> {

	public final PlayerActivity activity;

	public RotateBindListener(PlayerActivity activity) {
		this.activity = activity;
	}

	@Override
	public Unit invoke(View view, String angle) {
		TextView textView = (TextView) view;
		textView.setText(angle + "°");
		boolean current = Float.parseFloat(angle) % 360f == activity.binding.videoView.getRotation() % 360f;
		textView.setTextColor(current ? Color.CYAN : Color.WHITE);
		return Unit.INSTANCE;
	}
}
