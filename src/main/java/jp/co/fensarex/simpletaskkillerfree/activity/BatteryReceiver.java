/*
 * Shows the battery level on the task killer screen: each broadcast it receives updates a percent
 * text and picks a bar image from TaskKillerActivity.batteryImages by that level.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.fensarex.simpletaskkillerfree.R;

/**
 * Broadcast to receive the battery state and change the View
 */
class BatteryReceiver extends BroadcastReceiver {

	private int batteryLevel = 0;
	private final TaskKillerActivity taskKillerActivity;

	/**
	 * Constructor
	 * 
	 * @param taskKillerActivity
	 *            TaskKillerActivity
	 */
	BatteryReceiver(TaskKillerActivity taskKillerActivity) {
		this.taskKillerActivity = taskKillerActivity;
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
			// EXTRA_LEVEL is read with a default of 0; for any other action the last stored level
			// is shown again. Example: level 57 sets the text "57 %" and uses image index 57.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		}

		TextView textView = (TextView) taskKillerActivity
				.findViewById(R.id.battery);
		textView.setText(batteryLevel + " %");

		ImageView imageView = (ImageView) taskKillerActivity
				.findViewById(R.id.battery_bar_image);
		// The level is used directly as an array index, so batteryImages needs an entry for every
		// level that can arrive.
		imageView.setImageResource(TaskKillerActivity.batteryImages[batteryLevel]);
	}
}
