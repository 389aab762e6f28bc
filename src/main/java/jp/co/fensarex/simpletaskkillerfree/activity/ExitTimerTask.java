/*
 * Timer task that ends the whole app: it runs the task killer activity's onDestroy and then kills
 * its own process by pid, so nothing after it in this process runs.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import java.util.TimerTask;

/**
 * タスクキラーが終了するためのタイマーです。
 */
class ExitTimerTask extends TimerTask {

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
	ExitTimerTask(TaskKillerActivity taskKillerActivity) {
		this.taskKillerActivity = taskKillerActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		// このアクティビティは破棄されます。
		taskKillerActivity.onDestroy();
		// プロセスIDから特定のプロセスを強制的に終了させるメソッドです。
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
