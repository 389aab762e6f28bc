/*
 * Keeps the status notification in step with a checkbox preference: a new value of true shows the
 * notification, false cancels it.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.preference.Preference;

import jp.co.fensarex.simpletaskkillerfree.util.NotificationHelper;

/**
 * 設定の変更に応じて通知を切り替えるリスナークラスです。
 */
class SettingPreferenceChangeListener implements
		Preference.OnPreferenceChangeListener {

	/**
	 * 設定画面のアクティビティです。
	 */
	private final SettingActivity settingActivity;

	/**
	 * コンストラクタです。
	 * 
	 * @param settingActivity
	 *            設定画面のアクティビティ
	 */
	SettingPreferenceChangeListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceChangeListener#
	 * onPreferenceChange(android.preference.Preference, java.lang.Object)
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// The new value is cast to Boolean, so this listener suits only boolean preferences; any
		// other type would throw ClassCastException.
		if ((Boolean) value) {
			// チェックが入ったなら、通知を表示します。
			NotificationHelper.showNotification(settingActivity);
		} else {
			// チェックを外したときは、通知をキャンセルします。
			NotificationHelper.cancelNotification(settingActivity);
		}

		// Returning true lets the preference store the new value.
		return true;
	}

}
