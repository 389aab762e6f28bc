/*
 * Exercises the main screen, which lists running apps and ends them, against the device that
 * DeviceActivityManager sets up. Before each test Mail (pid 101, 153600 kB) and Maps (pid 102,
 * 1000 kB) are installed with launcher entries and running. Each test starts the screen with
 * startMain and acts on rows that TestDevice.row finds by package. It then checks the list,
 * toasts, vibrator, started intents and the package names the list helpers store. Where a reload
 * replaces the list's adapter, the test keeps the old adapter and hands it to awaitList before
 * reading the new rows.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.awaitList;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.packages;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.row;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.startMain;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.TestDevice;
import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.db.UnkillListHelper;
import jp.co.fensarex.simpletaskkillerfree.util.MemInfo;
import jp.co.fensarex.simpletaskkillerfree.util.SystemInfo;
import stubs.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
public class TaskKillerActivityTest {

	private static final String MAIL = "com.example.mail";
	private static final String MAPS = "com.example.maps";

	@Before
	public void runApps() {
		// 153600 kB is 150 MB (153600 / 1024), which the row shows as 150.0MB.
		DeviceActivityManager.addApp(app(), MAIL, "Mail", 101, 153600);
		DeviceActivityManager.addApp(app(), MAPS, "Maps", 102, 1000);
	}

	@After
	public void pause() {
		TestDevice.pauseAll();
	}

	@Test
	public void startListsTheRunningAppsAndReloadReadsThemAgain() {
		TaskKillerActivity activity = startMain();
		ListView list = activity.findViewById(R.id.kill_list);
		// Rows come in the order the processes were run.
		assertEquals(List.of(MAIL, MAPS), packages(list));
		View mail = row(list, MAIL);
		assertEquals("Mail", text(mail, R.id.title));
		assertEquals("150.0MB", text(mail, R.id.memory));
		// A new row starts checked, so the app is marked to be killed.
		assertTrue(((CheckBox) mail.findViewById(R.id.kill_check)).isChecked());
		assertNotNull(((ImageView) mail.findViewById(R.id.icon_image)).getDrawable());

		// Notes starts after the screen has loaded, so it appears only once reload reads the
		// processes again.
		DeviceActivityManager.addApp(app(), "com.example.notes", "Notes", 103, 2048);
		Adapter old = list.getAdapter();
		activity.findViewById(R.id.reload).performClick();
		awaitList(list, old);
		assertEquals(List.of(MAIL, MAPS, "com.example.notes"), packages(list));
	}

	@Test
	public void tappingARowUnchecksItAndKillEndsTheCheckedApps() {
		// With this preference on, a kill vibrates for 500 ms.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("kill_vib_check", true).commit();
		TaskKillerActivity activity = startMain();
		ListView list = activity.findViewById(R.id.kill_list);
		View maps = row(list, MAPS);
		// Tapping the row's layout, not the check box itself, toggles the box, so Maps is left out
		// of the kill.
		maps.findViewById(R.id.linearLayout2).performClick();
		assertFalse(((CheckBox) maps.findViewById(R.id.kill_check)).isChecked());

		Adapter old = list.getAdapter();
		// Only checked rows are killed. DeviceActivityManager records Mail alone and the toast
		// counts 1. Because the kill also took Mail off the running processes, the reloaded list
		// holds only Maps.
		activity.findViewById(R.id.kill).performClick();
		assertEquals(List.of(MAIL), DeviceActivityManager.killedPackages());
		assertEquals("1 apps killed", ShadowToast.getTextOfLatestToast());
		assertEquals(500, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
		awaitList(list, old);
		assertEquals(List.of(MAPS), packages(list));
	}

	@Test
	public void longPressOpensTheAppDialogAndEachItemActs() {
		TaskKillerActivity activity = startMain();
		ListView list = activity.findViewById(R.id.kill_list);

		// The long-press dialog carries the app's label as title and four items, used below by
		// index: 0 kills and stores in UnkillListHelper, 1 stores in NoCheckListHelper, 2 opens
		// app details, 3 uninstalls.
		AlertDialog dialog = longPress(activity, MAIL);
		assertEquals("Mail", shadowOf(dialog).getTitle());
		assertEquals(4, shadowOf(dialog).getItems().length);
		// While one dialog is showing, a long press on another row opens no second dialog, so the
		// latest stays the same one.
		row(list, MAPS).findViewById(R.id.linearLayout2).performLongClick();
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
		// Cancelling must clear dialogShowing, because longPress checks that the flag is set again
		// each time.
		dialog.cancel();
		await(() -> !activity.dialogShowing);

		shadowOf(longPress(activity, MAIL)).clickOnItem(2);
		Intent details = shadowOf(activity).getNextStartedActivity();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
		assertEquals("package:" + MAIL, details.getDataString());
		// Starting another screen from the dialog sets otherActivityStarted on the activity.
		assertTrue(activity.otherActivityStarted);
		int sdk = Build.VERSION.SDK_INT;
		// For one click SDK_INT is set to 7, to check the older details intent that carries the
		// package in the com.android.settings.ApplicationPkgName extra; the real level is put back
		// straight after.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 7);
		shadowOf(longPress(activity, MAIL)).clickOnItem(2);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		assertEquals(MAIL, shadowOf(activity).getNextStartedActivity()
				.getStringExtra("com.android.settings.ApplicationPkgName"));

		shadowOf(longPress(activity, MAIL)).clickOnItem(3);
		Intent uninstall = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + MAIL, uninstall.getDataString());

		// Item 0 kills Mail and stores it with UnkillListHelper. The list then reloads without
		// Mail, since the kill took its process off the running list.
		shadowOf(longPress(activity, MAIL)).clickOnItem(0);
		assertEquals(List.of(MAIL), DeviceActivityManager.killedPackages());
		assertEquals(List.of(MAIL), new UnkillListHelper(activity).getPackageNames());
		await(() -> packages(list).equals(List.of(MAPS)));

		// Item 1 stores Maps with NoCheckListHelper and toasts its label. The reload then shows no
		// rows, because apps on that list are left out, and the dialog flag ends up cleared.
		shadowOf(longPress(activity, MAPS)).clickOnItem(1);
		assertEquals(List.of(MAPS), new NoCheckListHelper(activity).getPackageNames());
		assertEquals("Maps was added to the ignore list", ShadowToast.getTextOfLatestToast());
		await(() -> list.getChildCount() == 0);
		assertFalse(activity.dialogShowing);
	}

	/**
	 * Long-presses the row's layout, asserts that the press was handled and that dialogShowing is
	 * set, and returns the dialog Robolectric saw last.
	 */
	private static AlertDialog longPress(TaskKillerActivity activity, String packageName) {
		ListView list = activity.findViewById(R.id.kill_list);
		assertTrue(row(list, packageName).findViewById(R.id.linearLayout2).performLongClick());
		assertTrue(activity.dialogShowing);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void gaugesShowCpuMemoryAndBattery() throws InterruptedException {
		// One spinning thread per processor keeps the CPU busy, so the gauge reads a nonzero
		// percent. The finally block interrupts them even if the wait fails, which ends each loop.
		Thread[] busy = new Thread[Runtime.getRuntime().availableProcessors()];
		for (int i = 0; i < busy.length; i++) {
			busy[i] = new Thread(() -> {
				while (!Thread.currentThread().isInterrupted()) {
				}
			});
			busy[i].start();
		}
		TaskKillerActivity activity;
		try {
			activity = startMain();
			// The pattern needs a number with no leading zero followed by " %", so "0 %" does not
			// match.
			await(() -> text(activity.getWindow().getDecorView(), R.id.cpu).matches("[1-9][0-9]* %"));
		} finally {
			for (Thread thread : busy) {
				thread.interrupt();
			}
		}
		// Total memory comes in kB, as in /proc/meminfo, so dividing by 1024 gives the MB the
		// gauge shows; the free part is only checked to be a number.
		MemInfo memInfo = SystemInfo.readMemInfo();
		assertTrue(text(activity.getWindow().getDecorView(), R.id.free_memory).matches(
				"[0-9]+MB / " + memInfo.total / 1024 + "MB"));

		// The battery gauge follows ACTION_BATTERY_CHANGED broadcasts and shows EXTRA_LEVEL as a
		// percent, and the bar image follows the level.
		app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
		await(() -> text(activity.getWindow().getDecorView(), R.id.battery).equals("57 %"));
		ImageView bar = activity.findViewById(R.id.battery_bar_image);
		assertEquals(R.drawable.graph_c_171, shadowOf(bar.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void menuOpensSettingsAndIgnoreListAndExitEndsTheApp() {
		TaskKillerActivity activity = startMain();
		// MENU_SETTING starts SettingActivity. Notes is added while the screen is away, and
		// bringing the screen back to the front reloads the list with Notes at the end.
		shadowOf(activity).clickMenuItem(TaskKillerActivity.MENU_SETTING);
		assertEquals(SettingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		DeviceActivityManager.addApp(app(), "com.example.notes", "Notes", 103, 2048);
		ListView list = activity.findViewById(R.id.kill_list);
		Adapter old = list.getAdapter();
		TestDevice.backInFront(activity);
		awaitList(list, old);
		assertEquals(List.of(MAIL, MAPS, "com.example.notes"), packages(list));

		shadowOf(activity).clickMenuItem(TaskKillerActivity.MENU_IGNORE);
		assertEquals(IgnoreListActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// MENU_FINISH kills the app's own process and leaves no BatteryReceiver registered.
		shadowOf(activity).clickMenuItem(TaskKillerActivity.MENU_FINISH);
		await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertTrue(shadowOf(app()).getRegisteredReceivers().stream()
				.noneMatch(wrapper -> wrapper.broadcastReceiver instanceof BatteryReceiver));
	}
}
