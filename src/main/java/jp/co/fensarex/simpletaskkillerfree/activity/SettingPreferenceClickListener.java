/*
 * When the preference it is attached to is clicked, opens a MessageDialog over the settings
 * screen.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.preference.Preference;

import jp.co.fensarex.ads.dialog.MessageDialog;

/**
 * 設定メニューのプリファレンスクリックリスナークラスです。
 */
class SettingPreferenceClickListener implements
		Preference.OnPreferenceClickListener {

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
	SettingPreferenceClickListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.preference.Preference.OnPreferenceClickListener#
	 * onPreferenceClick(android.preference.Preference)
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {
		// メッセージダイアログを表示します。
		new MessageDialog(settingActivity).show();

		// Returning true reports the click as handled, so the preference takes no default action
		// such as starting its intent.
		return true;
	}

}
