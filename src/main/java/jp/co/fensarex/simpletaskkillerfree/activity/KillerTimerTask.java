/*
 * Timer task that, on each run, posts a KillerRunnable to the activity's handler instead of
 * starting the kill on the timer thread.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import java.util.TimerTask;

/**
 * プロセスを終了させるためのタイマーです。
 */
class KillerTimerTask extends TimerTask {

	/**
	 * タスクキラー画面のアクティビティです。
	 */
	final TaskKillerActivity taskKillerActivity;

	/**
	 * コンストラクタです。
	 * 
	 * @param taskKillerActivity
	 *            タスクキラー画面のアクティビティ
	 */
	KillerTimerTask(TaskKillerActivity taskKillerActivity) {
		// The field is package-visible so KillerRunnable can reach the activity through this task.
		this.taskKillerActivity = taskKillerActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public void run() {
		
		// ハンドラー経由で終了処理を実行します。
		taskKillerActivity.handler.post(new KillerRunnable(this));

	}

}
