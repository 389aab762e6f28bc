/*
 * Kills the background processes of every killable launcher app each time a broadcast arrives.
 * onReceive stores the Context and, on API 11 and up, keeps the broadcast open with goAsync. It
 * then starts RunningProcessLoader without memory measurement. The loader later calls
 * onProcessesLoaded through its Handler, and that callback reads the stored Context, so onReceive
 * must run first. The callback may vibrate, then kills and counts the killable apps and shows a
 * toast. On API 9 and up it also schedules the end of this app's own process three seconds later.
 */
package jp.co.fensarex.simpletaskkillerfree.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.task.ProcessListener;
import jp.co.fensarex.simpletaskkillerfree.task.RunningProcessLoader;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;
import jp.co.fensarex.simpletaskkillerfree.util.ResourceFormatter;

/**
 * 呼び出しを受けると、無条件にタスクキルを実行するレシーバー。<br>
 * 指定したアプリは強制的にタスクキルを行う。<br>
 */
public class BackgroundTaskKillReceiver extends BroadcastReceiver implements ProcessListener {
	
	/**
	 * Contextを保持する。<br>
	 */
	private Context context;

	/**
	 * Keeps the broadcast open until the kills are done (API 11 and up).
	 */
	private PendingResult pendingResult;

	/*
	 * (非 Javadoc)<br>
	 * レシーバー本体の処理をする。<br>
	 */
	@Override
	public void onProcessesLoaded(List entries) {
		ActivityManager activityManager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Vibrates for 500 ms when the "kill_vib_check" preference is true; an unset preference
		// counts as false.
		if (PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("kill_vib_check", false)) {
			Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
			vibrator.vibrate(500);
		}
		
		int killedCount = 0;
		// Entries marked not killable, which the loader sets for unkill-list packages, are skipped
		// and not counted.
		for (ProcessEntry entry : (List<ProcessEntry>) entries) {
			if (entry.killable) {
				activityManager.killBackgroundProcesses(entry.packageName);
				killedCount++;
			}
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Toast.makeText(context, ResourceFormatter.formatResource(context, 
					R.string.task_kill_message, String.valueOf(killedCount)), 
					Toast.LENGTH_SHORT).show();
			// KillProcessTask runs on the Timer's thread 3000 ms later and ends this app's own
			// process.
			Timer timer = new Timer();
			timer.schedule(new KillProcessTask(this), 3000);
		} else {
			Toast.makeText(context, ResourceFormatter.formatResource(context, 
					R.string.task_kill_message, String.valueOf(killedCount)), 
					Toast.LENGTH_SHORT).show();
		}
		// This is null below API 11, where goAsync is not called.
		if (pendingResult != null) {
			pendingResult.finish();
		}
	}
		
	/* (非 Javadoc)<br>
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)<br>
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context; // Contextを保持する。
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			pendingResult = goAsync();
		}
		RunningProcessLoader loader = new RunningProcessLoader(context, this, false);
		loader.start();
	}

}
