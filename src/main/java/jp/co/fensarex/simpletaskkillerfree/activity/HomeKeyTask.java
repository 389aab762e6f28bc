/*
 * Sends a Home key press through Instrumentation from a background thread, taking the user to the
 * home screen.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.app.Instrumentation;
import android.os.AsyncTask;
import android.view.KeyEvent;

/**
 * ホームキーを送信するタスクです。
 */
class HomeKeyTask extends AsyncTask<Void, Void, Void> {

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
	HomeKeyTask(TaskKillerActivity taskKillerActivity) {
		this.taskKillerActivity = taskKillerActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.os.AsyncTask#doInBackground(java.lang.Object[])
	 */
	@Override
	protected Void doInBackground(Void... arg0) {

		// sendKeyDownUpSync blocks until the key is handled and may not be called on the main
		// thread, which is why it runs in doInBackground.
		Instrumentation instrumentation = new Instrumentation();

		// ホームキーを送信します
		instrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_HOME);

		// No result is needed, so the Void result is null.
		return null;
	}
}
