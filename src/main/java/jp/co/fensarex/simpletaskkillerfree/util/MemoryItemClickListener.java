package jp.co.fensarex.simpletaskkillerfree.util;

import android.view.View;
import android.widget.CheckBox;

/**
 * Toggles the row's check box (the adapter is not needed for it); the box's own listener then updates the entry.
 */
class MemoryItemClickListener implements View.OnClickListener {
	private final CheckBox checkBox;

	MemoryItemClickListener(final MemoryAdapter adapter, final CheckBox checkBox) {
		this.checkBox = checkBox;
	}

	@Override
	public void onClick(final View view) {
		// The toggle flips whatever state the box has, so a second row click unticks it.
		checkBox.toggle();
	}
}
