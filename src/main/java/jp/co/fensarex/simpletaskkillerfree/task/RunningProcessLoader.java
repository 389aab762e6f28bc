/*
 * Collects running processes, on a worker thread, as ProcessEntry items. A process is kept when
 * its name equals the package of a launcher app, excluding this app and no-check packages.
 * Unkill-list packages stay in the list but are marked not killable. PSS memory is measured only
 * when requested. The list is posted through a Handler to the listener. The processes field is
 * complete only when ProcessListDeliveryTask reads it on the Handler's thread.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.db.UnkillListHelper;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;

/**
 * 稼働中プロセス情報の取得処理。
 */
public class RunningProcessLoader extends Thread implements Runnable {
	
	/**
	 * Bound at construction to the constructing thread's Looper, where the result is delivered.
	 */
	private Handler handler = new Handler();
	
	/**
	 * 稼働中プロセス情報リスト
	 */
	List processes;
	private Context context;
	ProcessListener listener;
	/**
	 * When false, memoryMb keeps its default of -1 in every entry.
	 */
	private boolean measureMemory;

	/**
	 * 稼働中のプロセスを取得する。
	 */
	public RunningProcessLoader(Context c, ProcessListener listener, 
			boolean measureMemory) {
		context = c;
		this.listener = listener;
		this.measureMemory = measureMemory;
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		
		processes = new ArrayList<ProcessEntry>();
		
		// 稼働中プロセスを取得
		ActivityManager activityManager = 
				(ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = 
				activityManager.getRunningAppProcesses();
		
		// ランチャーに登録された起動可能アプリを取得
		final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> resolves = 
				context.getPackageManager().queryIntentActivities(launcherIntent, 0);
		PackageManager pkgM = context.getPackageManager();
		
		// 強制キルしないリスト、キルしないリストを取得
		UnkillListHelper unkillListHelper = new UnkillListHelper(context);
		NoCheckListHelper noCheckListHelper = new NoCheckListHelper(context);
		List<String> unkillApps = unkillListHelper.getPackageNames();
		List<String> noCheckApps = noCheckListHelper.getPackageNames();
		unkillListHelper.close();
		noCheckListHelper.close();
		
		String myPackageName = context.getPackageName();

		// ランチャー登録アプリだけを対象にプロセス情報を取得
		for (final ActivityManager.RunningAppProcessInfo runInfo : runningProcesses) {

			String processName = runInfo.processName;
			ApplicationInfo runAppInfo = null;
			
			// The process name is looked up as a package name; a name with no matching package,
			// such as one with a ':' suffix, throws, leaves runAppInfo null and is skipped.
			try {
			    runAppInfo = 
			    		pkgM.getApplicationInfo(processName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			    e.printStackTrace();
			}

			if (runAppInfo != null) {
				// 削除されたアプリ または 自分自身のアプリ は除外
				boolean launchableApp = false;
		        for (ResolveInfo resolveInfo: resolves) {
	        		String launchablePackageName = resolveInfo.activityInfo.packageName;

		            if (launchablePackageName.equals(processName)) {
		            	launchableApp = true;
			        	break;
		            }
		        }
		        if(myPackageName.equals(runAppInfo.packageName)) {
		        	// 自分だったら除外
		        	launchableApp = false;
		        }

		        if(launchableApp) {
		        	// A process whose icon lookup throws or returns null is left out.
		        	Drawable icon = null;
		    		try {
		    			icon = pkgM.getApplicationIcon(runInfo.processName);
		    		} catch (Exception e) {
		    			
		    		}
		    		if (icon == null) {
		    			continue;
		    		}
		    		ProcessEntry tmp = new ProcessEntry();
		    		tmp.icon = icon;
		    		tmp.pid = runInfo.pid;
		    		tmp.label = (String) pkgM.getApplicationLabel(runAppInfo);
		    		tmp.packageName = processName;
		    		tmp.killable = true;
			    	
			    	// ノーチェックリストに含まれている場合は表示しない
		        	boolean noCheckApp = false;
				    // A no-check match drops the process; the name is removed and the loop breaks
				    // at once, so the list is not iterated after removal.
				    for (String noCheck : noCheckApps) {
				    	if (noCheck.equals(processName)) {
					    	noCheckApp = true;
					    	
					    	// 消す
					    	noCheckApps.remove(noCheck);
					    	break;
				    	}
				    }
				    
			    	if (noCheckApp) {
			    		continue;
			    	}
			    	
			    	// アンキル (常駐)リストに含まれている場合はキル対象から外す
				    for (String unkill : unkillApps) {
				    	if (unkill.equals(processName)) {
				    		tmp.killable = false;
					    	
					    	// 消す
					    	unkillApps.remove(unkill);
					    	break;
				    	}
				    }

		    		if (measureMemory) {
			    		// メモリ情報取得 (MB、小数点以下2桁に丸める)
			    		int[] pids = { tmp.pid };
			    	    Debug.MemoryInfo[] memoryInfos = 
			    	    		activityManager.getProcessMemoryInfo(pids);
			    	    // Total PSS in KB becomes MB rounded to two decimals: 10000 KB gives
			    	    // 9.765625, times 100 is 976.5625, which rounds to 977, giving 9.77 MB.
			    	    int memory = memoryInfos[0].getTotalPss();
			    	    
			    	    tmp.memoryMb = Math.round(memory / 1024.0F * 100.0F) / 100.0F;
		    		}
		        	
		    		processes.add(tmp);
		        }
			}
		}

		// メインスレッドで結果を通知する
		handler.post(new ProcessListDeliveryTask(this));
	}

}
