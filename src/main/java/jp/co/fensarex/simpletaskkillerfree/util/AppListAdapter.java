/*
 * Shows each AppEntry as a row with its label, package name, icon and a checkbox bound to the
 * entry's killable flag. Rows are recycled, so each bind replaces the listeners that write
 * checkbox changes and row clicks back to the item at that position.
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
import jp.co.fensarex.simpletaskkillerfree.dto.AppEntry;

public class AppListAdapter extends ArrayAdapter {

	private LayoutInflater inflater;
	List items;

	public AppListAdapter(final Context context, final int resource, final List objects) {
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
			view = inflater.inflate(R.layout.row, null);
		}

		final AppEntry entry = (AppEntry) getItem(position);
		if (entry != null) {
			((TextView) view.findViewById(R.id.title)).setText(entry.label);
			((TextView) view.findViewById(R.id.package_name)).setText(entry.packageName);
			((ImageView) view.findViewById(R.id.icon_image)).setImageDrawable(entry.icon);
			
			final CheckBox cb = (CheckBox) view.findViewById(R.id.kill_check);
			final LinearLayout ll = (LinearLayout) view.findViewById(R.id.linearLayout2);

			// The new listener must be set before setChecked; otherwise the recycled view's old
			// listener would write this row's state into the item at its former position.
			cb.setOnCheckedChangeListener(new AppCheckedListener(this, position));
			ll.setOnClickListener(new AppItemClickListener(this, cb));
			cb.setChecked(((AppEntry) items.get(position)).killable);
			
		}
		return view;
	}

}
