/*
 * Click listener for the settings screen that closes it by calling finish on the SettingActivity,
 * whichever view was clicked.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.view.View;

/**
 * 設定画面を終了するためのリスナークラスです。
 */
class SettingFinishListener implements View.OnClickListener {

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
	SettingFinishListener(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View viewCancel) {
		// クリックされたら、設定画面を終了します。
		settingActivity.finish();
	}

}
