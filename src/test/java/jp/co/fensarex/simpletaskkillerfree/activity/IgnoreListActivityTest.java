/*
 * Follows one app through the ignore list. It is added from the main screen's long-press menu and
 * shown on the ignore screen. There it is ticked and taken off, and it is listed on the main
 * screen again after the return.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.awaitList;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.packages;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.row;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.TestDevice;
import stubs.DeviceActivityManager;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {

	@After
	public void pause() {
		TestDevice.pauseAll();
	}

	@Test
	public void anIgnoredAppShowsHereAndComesBackToTheMainScreenWhenTakenOff() {
		DeviceActivityManager.addApp(app(), "com.example.mail", "Mail", 101, 1024);
		DeviceActivityManager.addApp(app(), "com.example.maps", "Maps", 102, 1024);
		TaskKillerActivity main = startMain();
		ListView mainList = main.findViewById(R.id.kill_list);
		row(mainList, "com.example.mail").findViewById(R.id.linearLayout2).performLongClick();
		// Item 1 is the add-to-ignore-list entry, so Mail leaves the main list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		await(() -> packages(mainList).equals(List.of("com.example.maps")));

		shadowOf(main).clickMenuItem(TaskKillerActivity.MENU_IGNORE);
		// Robolectric records the intent instead of starting it, so the test starts the recorded
		// intent itself.
		IgnoreListActivity ignore = (IgnoreListActivity) TestDevice.start(shadowOf(main).getNextStartedActivity());
		ListView list = ignore.getListView();
		awaitList(list, null);
		// With one app listed, the empty-list message is hidden.
		assertEquals(View.GONE, ignore.findViewById(R.id.message).getVisibility());
		assertEquals(List.of("com.example.mail"), packages(list));

		// Clicking the row toggles its check box, which sets the entry's flag that the unkill
		// button reads.
		row(list, "com.example.mail").findViewById(R.id.linearLayout2).performClick();
		// The adapter is taken before the click, so the wait below ends only when the list has
		// been reloaded after the removal.
		Adapter old = list.getAdapter();
		ignore.findViewById(R.id.unkill).performClick();
		awaitList(list, old);
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, ignore.findViewById(R.id.message).getVisibility());
		ignore.findViewById(R.id.back).performClick();
		assertTrue(ignore.isFinishing());

		Adapter mainOld = mainList.getAdapter();
		// Coming back in front runs onResume, which reloads the list because the menu set the flag
		// when it started the other screen.
		TestDevice.backInFront(main);
		awaitList(mainList, mainOld);
		assertEquals(List.of("com.example.mail", "com.example.maps"), packages(mainList));
	}
}
