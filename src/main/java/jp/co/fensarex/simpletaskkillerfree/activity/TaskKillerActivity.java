/*
 * Main screen: it lists running processes, kills the ticked ones and shows CPU, memory and battery
 * state. onCreate registers the battery receiver, loads the list and starts the start-up dialog
 * flow. An ad is requested only when that flow reports completion through onFlowComplete, and the
 * answer comes back in onAdAssigned or onAdError. While the screen is in front, a timer refreshes
 * the CPU and memory figures every three seconds. A return from the settings or ignore screens
 * reloads the list, because the ignore screen can change which apps are listed.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import jp.co.fensarex.ads.AdAssigner;
import jp.co.fensarex.ads.AssignListener;
import jp.co.fensarex.ads.DialogFlow;
import jp.co.fensarex.ads.FlowListener;
import jp.co.fensarex.ads.sdk.SdkInfo;
import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;
import jp.co.fensarex.simpletaskkillerfree.task.CountCallback;
import jp.co.fensarex.simpletaskkillerfree.task.ProcessListener;
import jp.co.fensarex.simpletaskkillerfree.task.RunningProcessLoader;
import jp.co.fensarex.simpletaskkillerfree.util.MemInfo;
import jp.co.fensarex.simpletaskkillerfree.util.MemoryAdapter;
import jp.co.fensarex.simpletaskkillerfree.util.NotificationHelper;
import jp.co.fensarex.simpletaskkillerfree.util.ResourceFormatter;
import jp.co.fensarex.simpletaskkillerfree.util.SystemInfo;

/**
 * タスクキラー画面のアクティビティです。
 */
public class TaskKillerActivity extends Activity implements CountCallback,
		ProcessListener, FlowListener, AssignListener, View.OnClickListener,
		AdapterView.OnItemLongClickListener {

	/**
	 * 電池残量 0〜100 % ごとの画像です。
	 */
	static final int[] batteryImages = {
			R.drawable.graph_c_0, R.drawable.graph_c_3, R.drawable.graph_c_6, R.drawable.graph_c_9, R.drawable.graph_c_12,
			R.drawable.graph_c_15, R.drawable.graph_c_18, R.drawable.graph_c_21, R.drawable.graph_c_24, R.drawable.graph_c_27,
			R.drawable.graph_c_30, R.drawable.graph_c_33, R.drawable.graph_c_36, R.drawable.graph_c_39, R.drawable.graph_c_42,
			R.drawable.graph_c_45, R.drawable.graph_c_48, R.drawable.graph_c_51, R.drawable.graph_c_54, R.drawable.graph_c_57,
			R.drawable.graph_c_60, R.drawable.graph_c_63, R.drawable.graph_c_66, R.drawable.graph_c_69, R.drawable.graph_c_72,
			R.drawable.graph_c_75, R.drawable.graph_c_78, R.drawable.graph_c_81, R.drawable.graph_c_84, R.drawable.graph_c_87,
			R.drawable.graph_c_90, R.drawable.graph_c_93, R.drawable.graph_c_96, R.drawable.graph_c_99, R.drawable.graph_c_102,
			R.drawable.graph_c_105, R.drawable.graph_c_108, R.drawable.graph_c_111, R.drawable.graph_c_114, R.drawable.graph_c_117,
			R.drawable.graph_c_120, R.drawable.graph_c_123, R.drawable.graph_c_126, R.drawable.graph_c_129, R.drawable.graph_c_132,
			R.drawable.graph_c_135, R.drawable.graph_c_138, R.drawable.graph_c_141, R.drawable.graph_c_144, R.drawable.graph_c_147,
			R.drawable.graph_c_150, R.drawable.graph_c_153, R.drawable.graph_c_156, R.drawable.graph_c_159, R.drawable.graph_c_162,
			R.drawable.graph_c_165, R.drawable.graph_c_168, R.drawable.graph_c_171, R.drawable.graph_c_174, R.drawable.graph_c_177,
			R.drawable.graph_c_180, R.drawable.graph_c_183, R.drawable.graph_c_186, R.drawable.graph_c_189, R.drawable.graph_c_192,
			R.drawable.graph_c_195, R.drawable.graph_c_198, R.drawable.graph_c_201, R.drawable.graph_c_204, R.drawable.graph_c_207,
			R.drawable.graph_c_210, R.drawable.graph_c_213, R.drawable.graph_c_216, R.drawable.graph_c_219, R.drawable.graph_c_222,
			R.drawable.graph_c_225, R.drawable.graph_c_228, R.drawable.graph_c_231, R.drawable.graph_c_234, R.drawable.graph_c_237,
			R.drawable.graph_c_240, R.drawable.graph_c_243, R.drawable.graph_c_246, R.drawable.graph_c_249, R.drawable.graph_c_252,
			R.drawable.graph_c_255, R.drawable.graph_c_258, R.drawable.graph_c_261, R.drawable.graph_c_264, R.drawable.graph_c_267,
			R.drawable.graph_c_270, R.drawable.graph_c_273, R.drawable.graph_c_276, R.drawable.graph_c_279, R.drawable.graph_c_282,
			R.drawable.graph_c_285, R.drawable.graph_c_288, R.drawable.graph_c_291, R.drawable.graph_c_294, R.drawable.graph_c_297,
			R.drawable.graph_c_300
	};

	/**
	 * 広告のコード (1 i-mobile, 2 nend, 3 admob, 4 amoad) ごとの代替バナーです。
	 */
	private static final int[] adLayouts = { 0, R.layout.imobile_relativelayout,
			R.layout.nend_layout, R.layout.admob_layout, R.layout.amoad_layout };

	/**
	 * サーバから割り当てを取得できない場合の広告のコードです。
	 */
	private static final int DEFAULT_AD = 2;

	/**
	 * CPU 使用率の更新間隔 (ミリ秒) です。
	 */
	private static final long CPU_INTERVAL = 3000;

	/**
	 * The menu ids are package-visible so tests can pick items by id, and they start at Menu.FIRST
	 * so none equals Menu.NONE.
	 */
	static final int MENU_SETTING = Menu.FIRST;
	static final int MENU_IGNORE = Menu.FIRST + 1;
	static final int MENU_FINISH = Menu.FIRST + 2;

	/**
	 * 画面のスレッドで処理を実行するハンドラーです。
	 */
	final Handler handler = new Handler();

	/**
	 * アプリ動作ダイアログの表示中フラグです。
	 */
	boolean dialogShowing = false;

	/**
	 * 他のアクティビティを起動したフラグです。画面に戻るとリストを再読み込みします。
	 */
	boolean otherActivityStarted = false;

	/**
	 * 表示中のプロセス情報リストです。
	 */
	private List processes = new ArrayList();

	/**
	 * The receiver is registered in onCreate and unregistered in onDestroy, so it is active for
	 * the whole life of the activity.
	 */
	private final BatteryReceiver batteryReceiver = new BatteryReceiver(this);

	/**
	 * A new timer is made in each onResume and cancelled in onPause, because a cancelled Timer
	 * cannot take new tasks.
	 */
	private Timer cpuTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		SdkInfo.init(this);

		// The notification is posted only when the toolbar setting is on, and that setting is off
		// by default.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"toolbar_active", false)) {
			NotificationHelper.postNotification(this);
		}

		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		findViewById(R.id.kill).setOnClickListener(this);
		findViewById(R.id.reload).setOnClickListener(this);
		((ListView) findViewById(R.id.kill_list)).setOnItemLongClickListener(this);
		loadProcesses();

		new DialogFlow(this, this).showStartDialogs();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is set only by the menu before another screen starts. It is cleared here first,
		// so a later resume with no trip away does not reload again.
		if (otherActivityStarted) {
			otherActivityStarted = false;
			loadProcesses();
		}
		cpuTimer = new Timer();
		// A delay of 0 runs the first task at once and then every CPU_INTERVAL (3000 ms), so the
		// figures show as soon as the screen appears.
		cpuTimer.schedule(new KillerTimerTask(this), 0, CPU_INTERVAL);
	}

	@Override
	protected void onPause() {
		// This stops the task while the screen is in the background. onResume assigns a new timer
		// every time, so a pause that follows a resume always finds one.
		cpuTimer.cancel();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		super.onDestroy();
	}

	/**
	 * 稼働中プロセスを読み込みます。
	 */
	private void loadProcesses() {
		// Each reload starts a new loader, and its result lands in onProcessesLoaded, which swaps
		// both the field and the adapter.
		new RunningProcessLoader(this, this, true).start();
	}

	@Override
	public void onProcessesLoaded(List entries) {
		// killCheckedApps reads this field, so it is kept as the same list the adapter shows.
		processes = entries;
		((ListView) findViewById(R.id.kill_list)).setAdapter(new MemoryAdapter(
				this, R.layout.kill_row, entries));
	}

	@Override
	public void onClick(View view) {
		// Only the kill and reload buttons use this listener, so any view that is not kill
		// triggers a reload.
		if (view.getId() == R.id.kill) {
			killCheckedApps();
		} else {
			loadProcesses();
		}
	}

	/**
	 * チェックされたアプリを終了します。
	 */
	private void killCheckedApps() {
		ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// This counts the entries whose flag is set, whatever the system does with each kill
		// request. With three ticked entries, the toast shows 3.
		int killedCount = 0;
		for (ProcessEntry entry : (List<ProcessEntry>) processes) {
			if (entry.killable) {
				activityManager.killBackgroundProcesses(entry.packageName);
				killedCount++;
			}
		}

		// The phone vibrates for 500 ms only when the vibrate setting is on; it is off by default.
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(
				"kill_vib_check", false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(500);
		}
		Toast.makeText(this, ResourceFormatter.formatResource(this,
				R.string.task_kill_message, String.valueOf(killedCount)),
				Toast.LENGTH_SHORT).show();
		// The list is reloaded so it shows the processes as they are after the kills.
		loadProcesses();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// While a dialog from an earlier long press is open, a new press is consumed and no second
		// dialog opens.
		if (dialogShowing) {
			return true;
		}
		ProcessEntry entry = (ProcessEntry) parent.getItemAtPosition(position);
		// 項目の順番は AppActionListener2 の case の番号です。
		String[] items = { getString(R.string.kill),
				getString(R.string.add_ignore_list), getString(R.string.detail),
				getString(R.string.uninstall) };

		dialogShowing = true;
		new AlertDialog.Builder(this)
				.setTitle(entry.label)
				.setItems(items, new AppActionListener2(this, entry.label,
						entry.packageName, position))
				.setOnCancelListener(new TaskKillerCancelListener(this)).show();
		// Returning true consumes the press, so no ordinary item click follows it.
		return true;
	}

	@Override
	public void onCountReady(int count) {
		((TextView) findViewById(R.id.cpu)).setText(count + " %");

		// Free and total are each divided by 1024 with integer division before the MB labels are
		// added, so 1536000 and 3145728 show as "1500MB / 3072MB".
		MemInfo memInfo = SystemInfo.readMemInfo();
		((TextView) findViewById(R.id.free_memory)).setText(memInfo.free / 1024
				+ "MB / " + memInfo.total / 1024 + "MB");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_SETTING, Menu.NONE, R.string.menu_setting);
		menu.add(Menu.NONE, MENU_IGNORE, Menu.NONE, R.string.menu_ignore);
		menu.add(Menu.NONE, MENU_FINISH, Menu.NONE, R.string.menu_finish);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_SETTING:
			// The flag is set before the start so that onResume reloads the list when the user
			// comes back to this screen.
			otherActivityStarted = true;
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		case MENU_IGNORE:
			otherActivityStarted = true;
			startActivity(new Intent(this, IgnoreListActivity.class));
			return true;
		case MENU_FINISH:
			// ホーム画面に戻してから、このアプリを終了します。
			new HomeKeyTask(this).execute();
			// The timer runs the exit task on its own thread 500 ms later, and this call returns
			// at once.
			new Timer().schedule(new ExitTimerTask(this), 500);
			return true;
		}
		// Any id other than the three added in onCreateOptionsMenu goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onFlowComplete() {
		// This runs only after the start dialogs are done, so the ad area stays empty until the
		// user has got past them. 2 is the code used when no assignment arrives.
		AdAssigner.requestAd(this, this, DEFAULT_AD);
	}

	@Override
	public void onAdAssigned(int adId) {
		// 0 は表示する広告がないことを表します。
		if (adId > 0 && adId < adLayouts.length) {
			// The bounds keep the index inside adLayouts. Codes 1 to 4 inflate a banner into the
			// ad area (4, for example, gives the amoad layout), while 0, negative codes and 5 or
			// more leave the area empty.
			getLayoutInflater().inflate(adLayouts[adId],
					(ViewGroup) findViewById(R.id.ad));
		}
	}

	@Override
	public void onAdError(String message) {
		// 広告欄は空のままにします。
	}
}
