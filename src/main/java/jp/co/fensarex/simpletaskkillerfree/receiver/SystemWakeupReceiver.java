/*
 * On each broadcast it receives, matches the status-bar notification to the "toolbar_active"
 * preference. The notification is shown when the preference is true and cancelled when it is false
 * or unset.
 */
package jp.co.fensarex.simpletaskkillerfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import jp.co.fensarex.simpletaskkillerfree.util.NotificationHelper;

public class SystemWakeupReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// ステータスバートグルがtrueなら通知情報をつける
		boolean toolbarActive = PreferenceManager
				.getDefaultSharedPreferences(context).getBoolean(
						"toolbar_active", false);
		if (toolbarActive) {
			NotificationHelper.showNotification(context);
		} else {
			NotificationHelper.cancelNotification(context);
		}
	}

}
