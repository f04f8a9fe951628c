/*
 * Persists the auto picture-in-picture switch. Each check change writes the new state to the
 * sp_player_auto_pip preference and does not touch the player.
 */
package player.listeners;

import android.widget.CompoundButton;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.download.PrefsKt;

public final class AutoPipListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * Shared stateless instance, so any number of switches can register it.
	 */
	public static final AutoPipListener INSTANCE = new AutoPipListener();

	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		PlayerActivity.Companion companion = PlayerActivity.Companion;
		PrefsKt.setBoolean("sp_player_auto_pip", flag);
	}
}
