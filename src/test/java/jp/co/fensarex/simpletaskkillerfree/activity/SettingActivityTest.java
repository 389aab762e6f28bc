/*
 * Drives the settings screen and the notification it controls under Robolectric. Each test starts
 * a screen or sends a broadcast through TestDevice, then checks the effect through the default
 * shared preferences and the shadow NotificationManager. The helpers click a preference by finding
 * its row in the screen's ListView, read the toolbar_active preference and wrap the notification
 * manager in its shadow. TestDevice.pauseAll runs after every test.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import jp.co.fensarex.ads.dialog.MessageDialog;
import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@After
	public void pause() {
		TestDevice.pauseAll();
	}

	private static ShadowNotificationManager notifications() {
		// The shadow keeps the posted notifications, so tests can count them and read one by its
		// id; getNotification(0) below reads the one posted with id 0.
		return shadowOf(app().getSystemService(NotificationManager.class));
	}

	private static boolean notificationSetting() {
		// The default of false makes a missing key read as the notification being off.
		return PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("toolbar_active", false);
	}

	/**
	 * Matches the row by identity against the Preference from findPreference, then clicks it
	 * through the ListView so the preference's own click handling runs. The index i serves both as
	 * adapter position and as child index, which line up while the first row is at the top. A key
	 * with no matching row fails the test with the key as its message.
	 */
	private static void click(SettingActivity settings, String key) {
		ListView list = settings.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) == settings.findPreference(key)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(key);
	}

	@Test
	public void settingsSwitchTheNotificationShowTheMessageAndClose() {
		SettingActivity settings = (SettingActivity) TestDevice.start(new Intent(app(), SettingActivity.class));
		// The rows must be laid out as children of the ListView before click can find them.
		await(() -> settings.getListView().getChildCount() > 3);

		// The first click turns the setting on, which stores the preference and posts an ongoing
		// notification; the second click turns it off and removes the notification.
		click(settings, "toolbar_active");
		assertTrue(notificationSetting());
		Notification notification = notifications().getNotification(0);
		// FLAG_ONGOING_EVENT marks a notification the user cannot swipe away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		click(settings, "toolbar_active");
		assertEquals(false, notificationSetting());
		assertEquals(0, notifications().size());

		click(settings, "kill_vib_check");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("kill_vib_check", false));

		// This row opens a dialog instead of changing a value, so the latest dialog must be a
		// MessageDialog that is showing.
		click(settings, "update_dialog");
		assertTrue(ShadowDialog.getLatestDialog() instanceof MessageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The layout's back button finishes the screen.
		settings.findViewById(R.id.back_button).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void theAppPostsTheNotificationAtStartAndItOpensTheMainScreen() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("toolbar_active", true).commit();
		TestDevice.startMain();
		PendingIntent open = notifications().getNotification(0).contentIntent;
		open.send();
		assertEquals(TaskKillerActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bootShowsOrCancelsTheNotificationAsSet() {
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("toolbar_active", true).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> notifications().size() == 1);

		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("toolbar_active", false).commit();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		await(() -> notifications().size() == 0);
	}
}
