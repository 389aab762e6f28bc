/*
 * Clears the activity's dialogShowing flag when a dialog is cancelled, for example by Back, a path
 * on which no item click listener runs to clear it.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.content.DialogInterface;

/**
 * ダイアログがキャンセルされた場合にダイアログ表示フラグをfalseにします。
 */
class TaskKillerCancelListener implements DialogInterface.OnCancelListener {

	/**
	 * タスクキラー画面のアクティビティです。
	 */
	private final TaskKillerActivity taskKillerActivity;

	/**
	 * コンストラクタです。
	 * 
	 * @param taskKillerActivity
	 *            タスクキラー画面のアクティビティ
	 */
	TaskKillerCancelListener(TaskKillerActivity taskKillerActivity) {
		this.taskKillerActivity = taskKillerActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * android.content.DialogInterface.OnCancelListener#onCancel(android.content
	 * .DialogInterface)
	 */
	@Override
	public void onCancel(DialogInterface arg0) {
		// ダイアログ表示フラグをfalseに設定します。
		taskKillerActivity.dialogShowing = false;
	}

}
