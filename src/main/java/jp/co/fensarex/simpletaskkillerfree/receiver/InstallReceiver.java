/*
 * Copies the "referrer" extra of the received intent into the private "pref" preferences under the
 * same key.
 */
package jp.co.fensarex.simpletaskkillerfree.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * インストール時にインテントを受信して、リファラーを保存する
 */
public class InstallReceiver extends BroadcastReceiver {
	
	/*
	 * (non-Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context,
	 * android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
        final String referrer = bundle.getString("referrer");
        
        SharedPreferences prefs = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("referrer", referrer);
        // commit writes synchronously before onReceive returns, so the value is stored even if the
        // process ends right after.
        editor.commit();
	}
	
}
