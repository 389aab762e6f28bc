/*
 * Tests ad assignment against a local HTTP server that serves a weights file. It covers what the
 * main screen shows, the fallback when the server is down, how AssignTask drops and samples
 * weighted entries, and that HttpFetcher returns long multibyte text whole.
 */
package jp.co.fensarex.ads.task;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import jp.co.fensarex.a.storage.HttpFetcher;
import jp.co.fensarex.a.storage.Prefs;
import jp.co.fensarex.ads.AssignListener;
import jp.co.fensarex.ads.sdk.SdkInfo;
import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.TestDevice;
import jp.co.fensarex.simpletaskkillerfree.activity.TaskKillerActivity;
import stubs.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AssignTaskTest {

	private HttpServer server;

	private void serve(String weights) throws IOException {
		// The JSON goes into a temp file, which the server stub serves.
		Path file = Files.createTempFile("assigns", ".json");
		Files.writeString(file, weights);
		server = AdServer.start(file);
	}

	@After
	public void stop() {
		TestDevice.pauseAll();
		// Only tests that called serve have a server to stop.
		if (server != null) {
			AdServer.stop(server);
		}
	}

	/**
	 * Starts the app after the terms were agreed to earlier, confirms the message and reads the ad
	 * area.
	 */
	private static String adShownAtStart() {
		// Marking the terms as agreed means only the message dialog appears, so one positive click
		// ends the start flow and the ad request follows.
		Prefs.putBoolean(app(), "is_agree_dialog_show_checked_1", true);
		TaskKillerActivity activity = TestDevice.startMain();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ViewGroup ad = activity.findViewById(R.id.ad);
		// The ad is inflated after the dialogs, so the wait ends once the ad area holds its single
		// banner view.
		await(() -> ad.getChildCount() == 1);
		return ((TextView) ad.getChildAt(0)).getText().toString();
	}

	@Test
	public void theAdAreaShowsTheNetworkThatTheServedWeightsPick() throws IOException {
		serve("[{\"id\":4,\"rate\":1}]");
		assertEquals("amoad", adShownAtStart());
	}

	@Test
	public void theAdAreaShowsTheRequestedNetworkWhenTheServerIsNotThere() throws IOException {
		serve("[]");
		// With the server gone, the assignment falls back to the activity's default code 2, which
		// is the nend banner.
		server.stop(0);
		assertEquals("nend", adShownAtStart());
	}

	@Test
	public void multibyteTextLongerThanOneChunkArrivesWhole() throws Exception {
		// U+3042 takes three bytes in UTF-8, so the body is 3000 bytes long.
		String text = "\u3042".repeat(1000);
		serve(text);
		assertEquals(text, HttpFetcher.fetchUrl("http://adserver.example/ad/assigns", ""));
	}

	@Test
	public void theVersionNameComesFromTheManifest() {
		TestDevice.startMain();
		assertEquals("1.0", SdkInfo.getInstance().getVersionName());
	}

	private final List<String> errors = new ArrayList<>();

	private Activity activity;

	private AssignTask task(int adIndex) {
		// The activity is built once per test and shared by every task that test makes, and errors
		// collects each reported message.
		if (activity == null) {
			activity = Robolectric.buildActivity(Activity.class).get();
		}
		return new AssignTask(new AssignListener() {
			public void onAdAssigned(int adId) {
			}

			public void onAdError(String message) {
				errors.add(message);
			}
		}, activity, adIndex);
	}

	@Test
	public void anAdOutsideOneToFourIsAnError() {
		// No server is served here; codes 0 and 5 lie outside 1 to 4, and both give -200.
		assertEquals(-200, (int) task(0).assignAd());
		assertEquals(-200, (int) task(5).assignAd());
		// Delivering -200 reports the fixed message through onAdError.
		task(5).deliverResult(-200);
		assertEquals(List.of("adid nothing error"), errors);
	}

	@Test
	public void entriesWithAZeroIdOrRateAreDropped() throws IOException {
		// The zero-id and zero-rate entries are dropped, leaving only id 4, so every one of the 20
		// draws returns 4.
		serve("[{\"id\":0,\"rate\":5},{\"id\":3,\"rate\":0},{\"id\":4,\"rate\":2}]");
		for (int i = 0; i < 20; i++) {
			assertEquals(4, (int) task(1).assignAd());
		}
	}

	@Test
	public void picksFollowTheWeights() throws IOException {
		serve("[{\"id\":1,\"rate\":1},{\"id\":2,\"rate\":3}]");
		int[] counts = new int[5];
		for (int i = 0; i < 400; i++) {
			// Weights 1 and 3 give id 2 about three quarters of the 400 draws, near 300 against
			// 100. The requested code 3 never comes back while the server answers, and the bounds
			// are loose to allow for chance.
			counts[task(3).assignAd()]++;
		}
		assertEquals(400, counts[1] + counts[2]);
		assertTrue(counts[1] > 10 && counts[2] > 2 * counts[1]);
	}
}
