/*
 * Builds, on a worker thread, the list of launcher apps that are also on the no-check list, each
 * as an AppEntry marked not killable. It then hands the list to the listener through a Handler.
 * The apps field is filled here and read by AppListDeliveryTask on the Handler's thread after the
 * post.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.dto.AppEntry;

public class LaunchableAppLoader extends Thread implements Runnable {
	
	/**
	 * Made with the object, so it is bound to the Looper of the constructing thread, which is
	 * where delivery runs.
	 */
	private Handler handler = new Handler();
	
	/**
	 * ランチャーに登録された起動可能アプリのリスト
	 */
	List apps;
	private Context context;
	AppListener listener;

	public LaunchableAppLoader(Context c, AppListener listener) {
		context = c; 
		this.listener = listener;
	}

	/* (非 Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run() {
		super.run();
		
		// ランチャーに登録された起動可能アプリを取得
		final Intent launcherIntent = new Intent(Intent.ACTION_MAIN, null);
		launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		
		PackageManager pm = context.getPackageManager();
		// Returns one entry per launcher activity, so a package with several launcher activities
		// appears more than once.
		List<ResolveInfo> resolves = pm.queryIntentActivities(launcherIntent, 0);

		// 強制キルしないリストを取得
		NoCheckListHelper noCheckListHelper = new NoCheckListHelper(context);
		List<String> noCheckApps = noCheckListHelper.getPackageNames();
		noCheckListHelper.close();

		// 表示対象アプリのリストを作成
		apps = new ArrayList<AppEntry>();
		for (ResolveInfo resolve : resolves) {
			boolean foundPackage = false;
		    // Skips packages already added; for example, a no-check package with two launcher
		    // activities is added once.
		    for (AppEntry ae : (List<AppEntry>) apps) {
				if (resolve.activityInfo.packageName.equals(ae.packageName)) {
					foundPackage = true;
					break;
				}
			}
			if (foundPackage) {
				continue;
			}
		    // Packages not on the no-check list are never added.
		    for (String noCheck : noCheckApps) {
		    	if (noCheck.equals(resolve.activityInfo.packageName)) {
					AppEntry tmpApp = new AppEntry();
					try {
						tmpApp.icon = pm.getApplicationIcon(noCheck);
						tmpApp.label = (String) resolve.loadLabel(pm);
						tmpApp.packageName = noCheck;
						tmpApp.killable = false;
						apps.add(tmpApp);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		handler.post(new AppListDeliveryTask(this));
	}

}
