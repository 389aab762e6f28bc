/*
 * Writes a row's check state into the entry at the adapter-list position fixed when the listener
 * was made, so that entry's killable flag follows the box.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import android.widget.CompoundButton;

import jp.co.fensarex.simpletaskkillerfree.dto.AppEntry;

class AppCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final AppListAdapter adapter;
	private final int position;

	AppCheckedListener(final AppListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		((AppEntry) adapter.items.get(position)).killable = isChecked;
	}
}
