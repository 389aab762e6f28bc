/*
 * Shows each ProcessEntry as a row with its label, package name, memory figure, icon and a
 * checkbox tied to the entry's killable flag, reusing recycled row views.
 */
package jp.co.fensarex.simpletaskkillerfree.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.fensarex.simpletaskkillerfree.R;
import jp.co.fensarex.simpletaskkillerfree.dto.ProcessEntry;

public class MemoryAdapter extends ArrayAdapter {
	private LayoutInflater inflater;
	List items;

	public MemoryAdapter(final Context context, final int resource, final List objects) {
		super(context, resource, objects);
		items = objects;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Returns the list given to the constructor, or a new empty list if that was null.
	 */
	public List getItems() {
		if (items == null) {
			items = new ArrayList();
		}

		return items;
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.kill_row, null);
		}

		final ProcessEntry entry = (ProcessEntry) getItem(position);
		if (entry != null) {
			((TextView) view.findViewById(R.id.title)).setText(entry.label);
			((TextView) view.findViewById(R.id.package_name)).setText(entry.packageName);

			final TextView memoryTextView = (TextView) view.findViewById(R.id.memory);

			// Both branches set the visibility because a recycled row may keep the previous item's
			// state. For example, memoryMb 12 shows "12MB", while any negative value hides the
			// view with GONE so it takes no space.
			if (entry.memoryMb >= 0) {
				memoryTextView.setText(String.valueOf(entry.memoryMb) + "MB");
				memoryTextView.setVisibility(View.VISIBLE);
			} else {
				memoryTextView.setVisibility(View.GONE);
			}

			((ImageView) view.findViewById(R.id.icon_image)).setImageDrawable(entry.icon);

			final CheckBox cb = (CheckBox) view.findViewById(R.id.kill_check);
			final LinearLayout ll = (LinearLayout) view.findViewById(R.id.linearLayout2);

			// The listener is set first and then setChecked; in the reverse order, the old
			// listener from a recycled view would copy this state into another position's item.
			cb.setOnCheckedChangeListener(new MemoryCheckedListener(this, position));
			ll.setOnClickListener(new MemoryItemClickListener(this, cb));
			cb.setChecked(((ProcessEntry) items.get(position)).killable);

		}
		return view;
	}

}
