/*
 * Shows the preferences from the setting XML, attaches a change listener and a click listener to
 * two of them by key, and puts a footer with a back button below the list.
 */
package jp.co.fensarex.simpletaskkillerfree.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import jp.co.fensarex.simpletaskkillerfree.R;

/**
 * 設定画面のアクティビティです。
 */
public class SettingActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.setting);

		// These keys must match those in the setting XML, because findPreference returns null for
		// an unknown key.
		findPreference("toolbar_active").setOnPreferenceChangeListener(
				new SettingPreferenceChangeListener(this));
		findPreference("update_dialog").setOnPreferenceClickListener(
				new SettingPreferenceClickListener(this));

		// 設定リストの下に戻るボタンを置きます。
		View bottom = getLayoutInflater().inflate(R.layout.preference_bottom, null);
		bottom.findViewById(R.id.back_button).setOnClickListener(
				new SettingFinishListener(this));
		getListView().addFooterView(bottom);
	}
}
