/*
 * Covers the start-up dialogs: the terms dialog on first start, the message dialog that follows
 * it, the review prompt's schedule and its answer, and when the message counts as changed. The
 * screens each test starts are paused afterwards so their timers stop.
 */
package jp.co.fensarex.ads.dialog;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.fensarex.a.storage.FileStore;
import jp.co.fensarex.simpletaskkillerfree.TestDevice;
import jp.co.fensarex.simpletaskkillerfree.activity.TaskKillerActivity;

@RunWith(RobolectricTestRunner.class)
public class StartDialogsTest {

	@After
	public void pause() {
		TestDevice.pauseAll();
	}

	@Test
	public void firstStartShowsTheTermsAndAgreeingWithTheBoxTickedSkipsThemLater() {
		startMain();
		AgreeDialog terms = (AgreeDialog) ShadowDialog.getLatestDialog();
		assertTrue(terms.isShowing());
		assertEquals("Terms of use", shadowOf(terms).getTitle());
		// Ticking the box before agreeing is what makes the next start skip the terms.
		terms.checkBox.setChecked(true);
		terms.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
		ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
		await(() -> !ShadowDialog.getLatestDialog().isShowing());

		// A second start must add no dialog, so the count of shown dialogs stays the same.
		int shown = ShadowDialog.getShownDialogs().size();
		startMain();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void decliningTheTermsFinishesTheApp() {
		TaskKillerActivity activity = startMain();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		await(activity::isFinishing);
	}

	@Test
	public void reviewIsDueOnTheEleventhOpenAndEveryTenthAfter() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		List<Integer> due = new ArrayList<>();
		for (int open = 1; open <= 21; open++) {
			// Each new ReviewDialog counts as one open. With an interval of 10, the prompt is due
			// on opens 11 and 21 and on no others.
			if (new ReviewDialog(activity, 10).shouldShowReview()) {
				due.add(open);
			}
		}
		assertEquals(List.of(11, 21), due);
	}

	@Test
	public void yesOnTheReviewWithNoStoreAppStillEndsThePrompt() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		List<Integer> choices = new ArrayList<>();
		// This first construction only counts an open, so with an interval of 1 the second one is
		// due.
		new ReviewDialog(choices::add, activity, 1);
		ReviewDialog review = new ReviewDialog(choices::add, activity, 1);
		assertTrue(review.shouldShowReview());
		// With activity checking on, Robolectric fails a start whose intent resolves to no
		// activity, as on a device with no store app.
		shadowOf(activity.getApplication()).checkActivities(true);
		review.show();
		review.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> !choices.isEmpty());
		assertEquals(List.of(0), choices);
		assertFalse(review.isShowing());
	}

	@Test
	public void messageCountsAsChangedOnlyWhenTheSavedCopyDiffers() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		// The first check finds no saved copy and reports a change. The second reports none, so
		// the first check left a saved copy behind.
		assertTrue(new MessageDialog(activity).isMessageChanged());
		assertFalse(new MessageDialog(activity).isMessageChanged());
		// Writing a different copy under the saved key makes the next check report a change again.
		FileStore.writeObject(activity, "before_webview_message_html", "<p>older</p>");
		assertTrue(new MessageDialog(activity).isMessageChanged());
	}
}
