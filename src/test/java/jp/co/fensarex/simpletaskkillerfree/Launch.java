/*
 * Follows the screens in order. It finds the terms dialog's check box by a depth-first search,
 * ticks it and agrees, then confirms the next dialog and waits for the first ad and the first CPU
 * reading. After that it prints the visible texts of the view tree and draws the decor view into a
 * PNG. The ad server and the started screens are shut down even when a step throws.
 */
package jp.co.fensarex.simpletaskkillerfree;

import static jp.co.fensarex.simpletaskkillerfree.TestDevice.app;
import static jp.co.fensarex.simpletaskkillerfree.TestDevice.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import jp.co.fensarex.simpletaskkillerfree.activity.TaskKillerActivity;
import stubs.AdServer;
import stubs.DeviceActivityManager;

/**
 * Starts the app as the README's start command does: a few apps run on the stand-in device, the
 * battery is at 80 %, the ad-server stand-in serves stubs/assigns.json, and the activity that the
 * manifest's launcher intent names starts. It prints the texts on screen, agrees to the terms as
 * a user would, prints the main screen and saves it to target/launch.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void launch() throws Exception {
		DeviceActivityManager.addApp(app(), "com.example.mail", "Mail", 101, 153600);
		DeviceActivityManager.addApp(app(), "com.example.maps", "Maps", 102, 84500);
		DeviceActivityManager.addApp(app(), "com.example.camera", "Camera", 103, 40960);
		DeviceActivityManager.addApp(app(), "com.example.notes", "Notes", 104, 12800);
		// The battery broadcast is sticky, so the receiver registered in onCreate gets level 80 as
		// soon as it registers.
		app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
		HttpServer server = AdServer.start(Paths.get("stubs/assigns.json"));
		try {
			TaskKillerActivity activity = TestDevice.startMain();
			Dialog terms = ShadowDialog.getLatestDialog();
			System.out.println("== " + activity.getClass().getSimpleName() + ", with the terms dialog on top");
			print(terms.getWindow().getDecorView());
			((CheckBox) find(terms.getWindow().getDecorView(), CheckBox.class)).setChecked(true);
			((AlertDialog) terms).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// This waits for whichever dialog replaces the terms; its positive button is pressed
			// next.
			await(() -> ShadowDialog.getLatestDialog() != terms);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

			ViewGroup ad = activity.findViewById(R.id.ad);
			TextView cpu = activity.findViewById(R.id.cpu);
			// Both the ad and the first timer tick arrive after start-up, so the screen is printed
			// only once both show.
			await(() -> ad.getChildCount() > 0 && cpu.getText().length() > 0);
			View window = activity.getWindow().getDecorView();
			System.out.println("== main screen");
			print(window);

			// The bitmap takes the decor view's laid-out size, and createBitmap rejects a width or
			// height of zero.
			Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
			window.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/launch.png")) {
				// PNG is lossless, so the quality argument of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("== saved target/launch.png");
		} finally {
			AdServer.stop(server);
			TestDevice.pauseAll();
		}
	}

	private static void print(View view) {
		// An invisible or gone view is skipped together with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped. A check box gets a [x] or [ ] prefix from its state, followed
		// by its trimmed text.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view instanceof CheckBox ? "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " : "")
					+ ((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static View find(View view, Class<?> type) {
		// The search is depth-first: the view itself first, then each child in order. The first
		// match wins, and the result is null when nothing matches.
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
