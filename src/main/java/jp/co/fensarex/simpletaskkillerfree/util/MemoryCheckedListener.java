/*
 * Copies a row checkbox's state into the killable flag of the adapter's item at the position
 * captured when MemoryAdapter created this listener during a bind.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import android.widget.CompoundButton;

import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;

class MemoryCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final MemoryAdapter adapter;
	private final int position;

	MemoryCheckedListener(final MemoryAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		((ProcessEntry) adapter.items.get(position)).killable = isChecked;
	}
}
