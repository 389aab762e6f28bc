/*
 * Runnable posted to the activity's handler that starts a new KillTask for the timer task's
 * activity, so the kill starts from the handler's thread.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import jp.co.fensarex.simpletaskkillerfree.task.KillTask;

/**
 * プロセスを終了させるための処理です。
 */
class KillerRunnable implements Runnable {

	/**
	 * 終了用タイマータスクです。
	 */
	private final KillerTimerTask timerTask;

	/**
	 * コンストラクタです。
	 * 
	 * @param timerTask
	 *            終了用タイマータスク
	 */
	KillerRunnable(KillerTimerTask timerTask) {
		this.timerTask = timerTask;
	}
	
	@Override
	public void run() {
		// 終了処理を開始します。
		new KillTask(timerTask.taskKillerActivity).start();
	}

}
