/*
 * Runs the two background loaders against a device of four launcher apps plus one running package
 * that has no launcher entry. RunningProcessLoader lists running processes as ProcessEntry, and
 * LaunchableAppLoader lists launcher apps as AppEntry. Each loader gets the app and a callback.
 * The test collects whatever the callback delivers, waits for the first delivery and compares
 * package names in order.
 */
package jp.co.fensarex.simpletaskkillerfree.task;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.db.UnkillListHelper;
import jp.co.fensarex.simpletaskkillerfree.dto.AppEntry;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;
import stubs.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
public class LoadersTest {

	@Before
	public void device() {
		DeviceActivityManager.addApp(app(), "com.example.mail", "Mail", 101, 153600);
		DeviceActivityManager.addApp(app(), "com.example.maps", "Maps", 102, 1000);
		DeviceActivityManager.addApp(app(), "com.example.clock", "Clock", 103, 2048);
		DeviceActivityManager.addApp(app(), "com.example.music", "Music", 104, 2048);
		// a running app without a launcher entry
		PackageInfo service = new PackageInfo();
		// This package is installed and running but has no launcher activity, so neither loader
		// lists it.
		service.packageName = "com.example.service";
		shadowOf(app().getPackageManager()).installPackage(service);
		shadowOf(app().getPackageManager()).setApplicationIcon("com.example.service", new ColorDrawable());
		DeviceActivityManager.runProcess(app(), "com.example.service", 105, 2048);
	}

	/**
	 * Keeps the entries' order, so the assertions also check the order in which the loaders list
	 * apps.
	 */
	private static List<String> packages(List<? extends AppEntry> entries) {
		List<String> names = new ArrayList<>();
		for (AppEntry entry : entries) {
			names.add(entry.packageName);
		}
		return names;
	}

	/**
	 * measureMemory decides whether PSS is read through getProcessMemoryInfo; without it memoryMb
	 * is -1.
	 */
	private static List<ProcessEntry> runningProcesses(boolean measureMemory) {
		List<List<ProcessEntry>> result = new ArrayList<>();
		// The callback may arrive later than start, so the test waits for the first list delivered
		// to result::add and uses only that one.
		new RunningProcessLoader(app(), result::add, measureMemory).start();
		await(() -> !result.isEmpty());
		return result.get(0);
	}

	@Test
	public void runningLauncherAppsAreListedButNotIgnoredOnesNorTheAppItself() {
		new UnkillListHelper(app()).addPackage("com.example.clock");
		new NoCheckListHelper(app()).addPackage("com.example.music");
		// Clock on the unkill list stays listed but is not killable, Music on the no-check list is
		// left out, and the other entries keep their run order.
		List<ProcessEntry> entries = runningProcesses(true);
		assertEquals(List.of("com.example.mail", "com.example.maps", "com.example.clock"), packages(entries));
		assertTrue(entries.get(0).killable);
		assertFalse(entries.get(2).killable);
		assertEquals("Mail", entries.get(0).label);
	}

	@Test
	public void pssIsShownInMegabytesRoundedToTwoDecimalsOnlyWhenMeasured() {
		List<ProcessEntry> entries = runningProcesses(true);
		// Mail's 153600 kB gives 150.0 MB. Maps' 1000 kB gives 1000 / 1024 = 0.9765625 MB, rounded
		// to 0.98. A delta of 0 requires exactly the rounded float.
		assertEquals(150.0f, entries.get(0).memoryMb, 0f);
		assertEquals(0.98f, entries.get(1).memoryMb, 0f);
		assertEquals(-1f, runningProcesses(false).get(0).memoryMb, 0f);
	}

	@Test
	public void theIgnoreListShowsLauncherAppsOnItOnceEach() {
		ShadowPackageManager packageManager = shadowOf(app().getPackageManager());
		// A second launcher activity in Mail checks that the ignore list still shows Mail only
		// once.
		ComponentName second = new ComponentName("com.example.mail", "com.example.mail.Second");
		packageManager.addActivityIfNotPresent(second);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		packageManager.addIntentFilterForActivity(second, launcher);
		NoCheckListHelper noCheck = new NoCheckListHelper(app());
		noCheck.addPackage("com.example.mail");
		// Service is on the no-check list as well but has no launcher entry, so only Mail comes
		// back, marked not killable.
		noCheck.addPackage("com.example.service");

		List<List<AppEntry>> result = new ArrayList<>();
		new LaunchableAppLoader(app(), result::add).start();
		await(() -> !result.isEmpty());
		assertEquals(List.of("com.example.mail"), packages(result.get(0)));
		assertFalse(result.get(0).get(0).killable);
	}
}
