/*
 * Sends the app's broadcasts and checks what its receivers do. The background kill test runs three
 * apps, puts one on each list, turns kill vibration on and then sends the BACKGROUND_TASK_KILL
 * action. The referrer test sends INSTALL_REFERRER and reads the stored value back from the
 * preferences.
 */
package jp.co.fensarex.simpletaskkillerfree.receiver;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import jp.co.fensarex.simpletaskkillerfree.db.NoCheckListHelper;
import jp.co.fensarex.simpletaskkillerfree.db.UnkillListHelper;
import stubs.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

	@Test
	public void theBackgroundKillEndsTheKillableAppsThenItsOwnProcess() {
		DeviceActivityManager.addApp(app(), "com.example.mail", "Mail", 101, 1024);
		DeviceActivityManager.addApp(app(), "com.example.clock", "Clock", 102, 1024);
		DeviceActivityManager.addApp(app(), "com.example.music", "Music", 103, 1024);
		// Clock on the unkill list and Music on the no-check list are both spared, so only Mail is
		// killed.
		new UnkillListHelper(app()).addPackage("com.example.clock");
		new NoCheckListHelper(app()).addPackage("com.example.music");
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("kill_vib_check", true).commit();

		Intent kill = new Intent("jp.co.fensarex.simpletaskkillerfree.BACKGROUND_TASK_KILL");
		// The receiver object is taken before sending, so that its shadow can show afterwards that
		// it went async and that its pending result was finished.
		BroadcastReceiver receiver = shadowOf(app()).getReceiversForIntent(kill).get(0);
		app().sendBroadcast(kill);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(shadowOf(receiver).wentAsync());
		assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
		assertEquals("1 apps killed", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("com.example.mail"), DeviceActivityManager.killedPackages());
		assertEquals(500, shadowOf(app().getSystemService(Vibrator.class)).getMilliseconds());
		// The app's own process is still alive right after the toast and is killed only later, so
		// the test first asserts it alive and then waits for the kill.
		assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
		await(() -> ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void theInstallReferrerIsStored() {
		app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
				.putExtra("referrer", "utm_source=store"));
		// The referrer extra is saved under the key referrer in the private preferences file named
		// pref.
		await(() -> "utm_source=store".equals(
				app().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("referrer", null)));
	}
}
