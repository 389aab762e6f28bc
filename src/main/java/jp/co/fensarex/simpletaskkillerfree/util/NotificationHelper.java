/*
 * Builds the intent that opens the system details page for an app, picking the mechanism by API
 * level. Also manages a single ongoing notification that relaunches TaskKillerActivity. All three
 * notification methods use id 0, so posting replaces the current notification and cancelling
 * removes it.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.activity.TaskKillerActivity;

public class NotificationHelper {

	public NotificationHelper() {
	}

	public static Intent createAppDetailsIntent(final Activity activity,final String packageName) {
		try {
			
			final int apiLevel = Build.VERSION.SDK_INT;
			// API 9 and later use the public settings action with a URI in the package scheme
			// built from packageName.
			if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
				final Uri packageURI = Uri.fromParts("package", packageName, null);
				return new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
			} else {
				String extraName;
				// API 8 uses the extra "pkg"; older versions use the settings app's fixed key.
				if (apiLevel == Build.VERSION_CODES.FROYO) {
					extraName = "pkg";
				} else {
					extraName = "com.android.settings.ApplicationPkgName";
				}

				final Intent i = new Intent();
				try {
					i.setAction(Intent.ACTION_VIEW);
					// Below API 9 the details screen is reached by explicit class name inside the
					// system settings package.
					i.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
					i.putExtra(extraName, packageName);
				} catch (final Exception e) {
					// the intent is returned as far as it was set up
				}

				return i;
			}
		} catch (Exception e) {
			// Any failure while building the intent yields null, so callers must check the result
			// before starting it.
			return null;
		}

	}

	public static void showNotification(final Context context) {
		final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Notification notif = new Notification(R.drawable.icon, context.getString(R.string.app_name), System.currentTimeMillis());
		notif.icon = R.drawable.icon;
		// Cancelling first removes the current notification so a new one is posted in its place;
		// postNotification skips this step.
		mgr.cancel(0);
		// FLAG_ONGOING_EVENT keeps the user from clearing the notification.
		notif.flags = Notification.FLAG_ONGOING_EVENT;
		notif.setLatestEventInfo(context, context.getString(R.string.app_name), null, PendingIntent.getActivity(context, 0, new Intent(context, TaskKillerActivity.class), 0));
		mgr.notify(0, notif);
	}

	public static void postNotification(final Context context) {
		final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		final Notification notif = new Notification(R.drawable.icon, context.getString(R.string.app_name), System.currentTimeMillis());
		notif.icon = R.drawable.icon;
		notif.flags = Notification.FLAG_ONGOING_EVENT;
		notif.setLatestEventInfo(context, context.getString(R.string.app_name), null, PendingIntent.getActivity(context, 0, new Intent(context, TaskKillerActivity.class), 0));
		mgr.notify(0, notif);
	}

	public static void cancelNotification(final Context context) {
		final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mgr.cancel(0);
	}

}
