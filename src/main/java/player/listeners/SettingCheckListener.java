/*
 * One switch listener for three callers, chosen by the constructor used: a pair of volume sliders,
 * a filter subscription row, or a script row. For the sliders, checking the switch disables both
 * and unchecking enables them. For a filter or script row, the item's enabled field takes the
 * switch state and the item is written back through the owning fragment's dao.
 */
package player.listeners;

import android.widget.CompoundButton;

import com.google.android.material.slider.Slider;

import org.dalvolor.b2.ui.activities.PlayerActivity;

import app.bookmark.dao.EntityDao;
import app.bookmark.dao.FilterDao;
import app.bookmark.dao.FilterDaoImpl;
import app.bookmark.model.FilterSubscribe;
import app.bookmark.model.Script;
import app.ui.ScriptListFragment;
import app.ui.FilterListFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

	/**
	 * 0 sliders, 1 filter, 2 script. onCheckedChanged casts first and second by this value, so it
	 * must match the constructor that set them.
	 */
	public final int kind;

	public final Object first;

	public final Object second;

	public SettingCheckListener(Slider first, Slider second) {
		kind = 0;
		this.first = first;
		this.second = second;
	}

	public SettingCheckListener(FilterSubscribe first, FilterListFragment second) {
		this.kind = 1;
		this.first = first;
		this.second = second;
	}

	public SettingCheckListener(Script scriptInfo, ScriptListFragment second) {
		this.kind = 2;
		this.first = scriptInfo;
		this.second = second;
	}

	public void onCheckedChanged(CompoundButton compoundButton, boolean flag) {
		switch (this.kind) {
			case 0: {
				Slider leftVolume = (Slider) first;
				Slider rightVolume = (Slider) second;
				PlayerActivity.Companion companion = PlayerActivity.Companion;
				// The sliders are enabled exactly when the switch is off.
				boolean enabled = !flag;
				leftVolume.setEnabled(enabled);
				rightVolume.setEnabled(enabled);
				break;
			}
			case 1: {
				FilterSubscribe item = (FilterSubscribe) first;
				FilterListFragment recyclerAdapter = (FilterListFragment) second;
				Intrinsics.checkNotNullParameter(item, "$itemData");
				Intrinsics.checkNotNullParameter(recyclerAdapter, "this$0");
				// The item in memory changes before the dao call, so it holds the new state even
				// if dao is unset and the call throws.
				item.enabled = flag;
				FilterDao filterDao = recyclerAdapter.dao;
				if (filterDao == null) {
					Intrinsics.throwUninitializedPropertyAccessException("dao");
				} else {
					// update goes through a FilterDaoImpl cast, which throws ClassCastException
					// for any other FilterDao.
					FilterDaoImpl filterDaoImpl = (FilterDaoImpl) filterDao;
					filterDaoImpl.update(item);
				}
				break;
			}
			default: {
				Script scriptInfo = (Script) first;
				ScriptListFragment listFragment = (ScriptListFragment) second;
				Intrinsics.checkNotNullParameter(scriptInfo, "$itemData");
				Intrinsics.checkNotNullParameter(listFragment, "this$0");
				// Same order as the filter branch: the enabled field is set first and then the
				// script is persisted through the fragment's dao.
				scriptInfo.enabled = flag;
				EntityDao entityDao = listFragment.dao;
				if (entityDao == null) {
					Intrinsics.throwUninitializedPropertyAccessException("dao");
				} else {
					entityDao.update(scriptInfo);
				}
				break;
			}
		}
	}
}
