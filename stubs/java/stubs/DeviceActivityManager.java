/*
 * Stand-in for the device's process side, as a Robolectric shadow of ActivityManager (named in
 * robolectric.properties). Robolectric answers getProcessMemoryInfo with null and keeps only the
 * last killBackgroundProcesses; this one answers each pid's PSS as its caller set the device up
 * with addApp or runProcess, and a killed package's processes leave the running list, each kill
 * recorded.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowPackageManager;

@Implements(ActivityManager.class)
public class DeviceActivityManager extends ShadowActivityManager {

	private static final Map<Integer, Integer> pssKb = new HashMap<>();
	private static final List<String> killed = new ArrayList<>();
	private static Object application;

	/**
	 * Installs an app with a launcher entry and a plain blue icon, and runs its process.
	 */
	public static void addApp(Context context, String packageName, String label, int pid, int pss) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
		packageManager.installPackage(info);
		packageManager.setApplicationIcon(packageName, new ColorDrawable(0xFF1E88E5));

		ComponentName main = new ComponentName(packageName, packageName + ".Main");
		packageManager.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(main, launcher);
		runProcess(context, packageName, pid, pss);
	}

	/**
	 * Runs a process named after the package, with pss kB of memory.
	 */
	public static void runProcess(Context context, String packageName, int pid, int pss) {
		ActivityManager activityManager = context.getSystemService(ActivityManager.class);
		List<RunningAppProcessInfo> running = new ArrayList<>(activityManager.getRunningAppProcesses());
		running.add(new RunningAppProcessInfo(packageName, pid, new String[] { packageName }));
		((ShadowActivityManager) Shadow.extract(activityManager)).setProcesses(running);
		startOverForNewApplication();
		pssKb.put(pid, pss);
	}

	/**
	 * The packages killed so far, in order.
	 */
	public static List<String> killedPackages() {
		startOverForNewApplication();
		return killed;
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		startOverForNewApplication();
		Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			infos[i] = new Debug.MemoryInfo();
			infos[i].otherPss = pssKb.getOrDefault(pids[i], 0);
		}
		return infos;
	}

	/**
	 * Android kills only the package's background processes and requires the
	 * KILL_BACKGROUND_PROCESSES permission. This stub drops every running process that lists the
	 * package, with no permission check, and records each call.
	 */
	@Override
	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		startOverForNewApplication();
		killed.add(packageName);
		List<RunningAppProcessInfo> running = new ArrayList<>();
		for (RunningAppProcessInfo process : getRunningAppProcesses()) {
			if (!Arrays.asList(process.pkgList).contains(packageName)) {
				running.add(process);
			}
		}
		setProcesses(running);
	}

	/**
	 * Robolectric resets only its own shadows between tests, so the state starts over when the
	 * application does.
	 */
	private static void startOverForNewApplication() {
		if (application != RuntimeEnvironment.getApplication()) {
			application = RuntimeEnvironment.getApplication();
			pssKb.clear();
			killed.clear();
		}
	}
}
