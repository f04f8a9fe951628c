package player.listeners;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/**
 * Binds one entry of the player's speed grid: the speed as text, the current one (held in the
 * shared holder that SpeedSelectListener updates) in the accent colour.
 */
public final class JsCallback implements Function2<View, String, Unit> {

	public final Ref.ObjectRef<String> currentSpeed;
	public final PlayerActivity activity;

	public JsCallback(Ref.ObjectRef<String> currentSpeed, PlayerActivity activity) {
		this.currentSpeed = currentSpeed;
		this.activity = activity;
	}

	@Override
	public Unit invoke(View view, String speed) {
		TextView textView = (TextView) view;
		textView.setText(speed + "x");
		textView.setTextColor(speed.equals(currentSpeed.element) ? Color.CYAN : Color.WHITE);
		return Unit.INSTANCE;
	}
}
