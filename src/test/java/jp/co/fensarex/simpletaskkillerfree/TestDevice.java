package jp.co.fensarex.simpletaskkillerfree;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.co.fensarex.simpletaskkillerfree.activity.TaskKillerActivity;

/**
 * Starts the app's screens as the system would and waits for its loader threads.
 */
public class TestDevice {

	/**
	 * The controllers are kept so that pauseAll and backInFront can reach the screens later.
	 */
	private static final List<ActivityController<?>> started = new ArrayList<>();

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Starts the activity that the manifest's launcher intent names.
	 */
	public static TaskKillerActivity startMain() {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		TaskKillerActivity activity = (TaskKillerActivity) start(launch);
		// Wait for the first process list, which a loader thread fills.
		awaitList(activity.findViewById(R.id.kill_list), null);
		return activity;
	}

	/**
	 * Starts the activity that the intent names and shows it.
	 */
	public static Activity start(Intent intent) {
		try {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
			started.add(controller);
			// setup runs the screen through create, start and resume so it is visible.
			return controller.setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Pauses the screens that a test started, which stops their timers.
	 */
	public static void pauseAll() {
		for (ActivityController<?> controller : started) {
			controller.pause();
		}
		// Cleared so the next test starts with none.
		started.clear();
	}

	/**
	 * Takes the screen to the background and brings it back in front.
	 */
	public static void backInFront(Activity activity) {
		for (ActivityController<?> controller : started) {
			if (controller.get() == activity) {
				// The full order back to resume, as the system runs it. onResume reloads if
				// another screen was opened.
				controller.pause().stop().restart().start().resume();
			}
		}
	}

	/**
	 * Runs the main thread until the condition holds, for at most 10 s.
	 */
	public static void await(BooleanSupplier condition) {
		// 10 s deadline.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Idling the main looper runs posted results, and the sleep gives loader threads time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
		// An extra 100 ms lets follow-up posts settle before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/**
	 * Waits until the list has an adapter other than the old one.
	 */
	public static void awaitList(ListView list, Adapter old) {
		// != old also catches a reload that replaced the adapter.
		await(() -> list.getAdapter() != null && list.getAdapter() != old);
	}

	/**
	 * The package names that the list's rows show.
	 */
	public static List<String> packages(ListView list) {
		List<String> names = new ArrayList<>();
		// Only rows currently attached as children are read, not every adapter item.
		for (int i = 0; i < list.getChildCount(); i++) {
			names.add(text(list.getChildAt(i), R.id.package_name));
		}
		return names;
	}

	/**
	 * The row of the list that shows the package.
	 */
	public static View row(ListView list, String packageName) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (text(list.getChildAt(i), R.id.package_name).equals(packageName)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(packageName + " not on " + packages(list));
	}

	public static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
