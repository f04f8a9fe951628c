/*
 * Stores a player switch's state straight to shared preferences. Kind 0 writes
 * sp_player_in_background and any other kind writes sp_player_auto_fullscreen. The two shared
 * instances cover both keys.
 */
package player.listeners;

import android.widget.CompoundButton;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.download.PrefsKt;

/**
 * Basic preference switcher
 * 偏好设置切换监听器
 */
public final class PreferenceToggleListener implements CompoundButton.OnCheckedChangeListener {

	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		// Only 0 is special; every other kind value writes the auto-fullscreen key.
		switch (this.kind) {
			case 0: {
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				PrefsKt.setBoolean("sp_player_in_background", flag);
				break;
			}
			default: {
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				PrefsKt.setBoolean("sp_player_auto_fullscreen", flag);
				break;
			}
		}

	}

	public PreferenceToggleListener(int kind) {
		this.kind = kind;
	}

	public final int kind;
	/**
	 * Stateless shared instances, safe for several switches to register.
	 */
	public static final PreferenceToggleListener inBackground = new PreferenceToggleListener(0);
	public static final PreferenceToggleListener autoFullscreen = new PreferenceToggleListener(1);
}
