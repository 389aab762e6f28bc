/*
 * Handles a choice from the per-app action dialog on the task killer screen, using the label,
 * package name and list position captured when the dialog was built. The chosen index picks one
 * action: kill the package's background processes and drop its row, add the package to the
 * no-check table and drop its row, open the app's details screen, or open the uninstall screen. It
 * shares state with TaskKillerActivity through its dialogShowing and otherActivityStarted flags,
 * and works on the kill_list view and its MemoryAdapter.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.Toast;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.db.UnkillListHelper;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;
import jp.co.fensarex.simpletaskkillerfree.util.MemoryAdapter;
import jp.co.fensarex.simpletaskkillerfree.util.NotificationHelper;
import jp.co.fensarex.simpletaskkillerfree.util.ResourceFormatter;

/**
 * アプリ動作リストアイテムクリックリスナークラスです。
 */
class AppActionListener2 implements DialogInterface.OnClickListener {
	
	/**
	 * タスクキラー画面のアクティビティです。
	 */
	private final TaskKillerActivity taskKillerActivity;

	/**
	 * アプリのラベルです。
	 */
	private String appLabel = null;

	/**
	 * アプリのパッケージ名です。
	 */
	private String packageName = null;

	/**
	 * リストの選択位置です。
	 */
	private int position = 0;

	/**
	 * コンストラクタです。
	 * 
	 * @param taskKillerActivity
	 *            タスクキラー画面のアクティビティ
	 * @param appLabel
	 *            アプリのラベル名
	 * @param packageName
	 *            アプリのパッケージ名
	 * @param position
	 *            リストの選択位置
	 */
	public AppActionListener2(TaskKillerActivity taskKillerActivity,
			String appLabel, String packageName, int position) {
		this.taskKillerActivity = taskKillerActivity;

		// The position is stored rather than the entry, so the entry is looked up again at click
		// time; it only points at the right row while the list is unchanged since the dialog
		// opened.
		this.appLabel = appLabel;
		this.packageName = packageName;
		this.position = position;
	}

	/*
	 * (非 Javadoc)
	 * @see
	 * android.content.DialogInterface.OnClickListener#onClick(android.content
	 * .DialogInterface, int)
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {

		ProcessEntry entry;

		// 項目を選ぶとダイアログは閉じるので、ダイアログ表示フラグをfalseに設定します。
		taskKillerActivity.dialogShowing = false;

		// リストビューを取得します。
		ListView listView = (ListView) taskKillerActivity
				.findViewById(R.id.kill_list);

		// Indexes follow the order of the dialog's items; any other value only clears the flag and
		// does nothing else.
		switch (which) {
		case 0:
			// 選択中のアプリを終了します。
			ActivityManager activityManager = (ActivityManager) taskKillerActivity
					.getSystemService(Activity.ACTIVITY_SERVICE);
			// killBackgroundProcesses works by package name and needs the
			// KILL_BACKGROUND_PROCESSES permission.
			activityManager.killBackgroundProcesses(packageName);

			entry = (ProcessEntry) listView.getItemAtPosition(position);
			// Entries marked skipUnkillList are killed without being recorded; others go into
			// unkill_list, where a package already present makes addPackage return false without
			// stopping this path.
			if (!entry.skipUnkillList) {
				// 対象外でなければ、unkill_listにパッケージを追加します。
				UnkillListHelper helper = new UnkillListHelper(
						taskKillerActivity);
				helper.addPackage(packageName);
			}

			// リスト内メモリアダプターからエントリーを削除します。
			MemoryAdapter adapter = (MemoryAdapter) listView.getAdapter();
			// Removing the entry from the adapter updates the shown list without rebuilding it.
			adapter.remove(entry);
			break;
		case 1:
			// 選択中のアプリをチェック対象外リストに追加します。
			NoCheckListHelper nocheck = new NoCheckListHelper(taskKillerActivity);
			// The return value is ignored, so the toast and row removal happen even if the package
			// was already in the table.
			nocheck.addPackage(packageName);

			entry = (ProcessEntry) listView.getItemAtPosition(position);

			// ResourceFormatter fills the add_ignore_message string with the app label.
			Toast.makeText(
					taskKillerActivity,
					ResourceFormatter.formatResource(taskKillerActivity,
							R.string.add_ignore_message, appLabel),
					Toast.LENGTH_SHORT).show();

			// リスト内メモリアダプターからエントリーを削除します。
			MemoryAdapter adapter2 = (MemoryAdapter) listView.getAdapter();
			adapter2.remove(entry);
			break;
		case 2:
			// 選択中のアプリの設定を表示します。
			taskKillerActivity.otherActivityStarted = true;

			// アプリの詳細設定の表示を開始します。
			Intent settingIntent = NotificationHelper.createAppDetailsIntent(
					taskKillerActivity, packageName);
			// Both this case and the uninstall case set otherActivityStarted before startActivity,
			// so the flag is already true when this activity is paused.
			taskKillerActivity.startActivity(settingIntent);
			break;
		case 3:
			// 選択中のアプリをアンインストールします。
			taskKillerActivity.otherActivityStarted = true;

			// アンインストール画面を起動します。
			Uri packageURI = Uri.fromParts("package", packageName, null); // パッケージ削除用URIの作成
			// A "package" scheme URI with the package name as its scheme-specific part is how
			// ACTION_DELETE is told which app to remove.
			Intent uninstallIntent = new Intent(Intent.ACTION_DELETE,
					packageURI); // アンインストールの為のIntentを作成
			taskKillerActivity.startActivity(uninstallIntent); // アンインストールアクティビティ起動
			break;
		}
	}
}
