/*
 * Shows ItemInfo entries as rows with name, icon, memory in MB and a checkbox, while tracking the
 * checked items and their summed memory. Checking a box adds the item to selectedCheckBox and its
 * memory to budget, then rewrites the budget TextView; unchecking reverses both. Rows that are
 * drawn again take their checked state from selectedCheckBox, so selections survive scrolling. The
 * bulk helpers change the list or the total without touching the TextView.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("unchecked")
public class TaskListCursorAdapter extends ArrayAdapter<ItemInfo> {

	private ArrayList<ItemInfo> itemArray = new ArrayList<ItemInfo>();
	private Context mcontext;
	private TextView budgetram;

	public ArrayList<ItemInfo> selectedCheckBox = new ArrayList<ItemInfo>();// contains
																			// selected
																			// checkbox

	public Integer budget = 0; // budget ram

	public TaskListCursorAdapter(Context context, ArrayList<ItemInfo> item,
			TextView budget) {
		super(context, R.layout.listview, item);
		itemArray = item;
		mcontext = context;
		budgetram = budget;

	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = (LayoutInflater) mcontext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call, so convertView is not used.
		View rowView = inflater.inflate(R.layout.listview, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.name);
		textView.setText(itemArray.get(position).getName());

		ImageView imageView = (ImageView) rowView.findViewById(R.id.imageview);
		imageView.setImageDrawable(itemArray.get(position).getImage());
		TextView text = (TextView) rowView.findViewById(R.id.ram);
		text.setText(itemArray.get(position).getMemory() + " " + "MB");
		final CheckBox chkbx = (CheckBox) rowView.findViewById(R.id.chkbx);

		// A row is checked when its item is found in selectedCheckBox, matched through ItemInfo's
		// equals.
		if (!selectedCheckBox.isEmpty()) {
			if (selectedCheckBox.contains(itemArray.get(position))) {
				chkbx.setChecked(true);
			}

			else if (selectedCheckBox.isEmpty()) {
				chkbx.setChecked(false);
			}
		} else
			chkbx.setChecked(false);

		chkbx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (((CheckBox) v).isChecked()) {

					// The position is captured when the row is drawn; this guard skips the click
					// if the list has since shrunk below it.
					if (position < itemArray.size()) {
						addSelected(itemArray.get(position));
						chkbx.setChecked(true);
					}

				} else if (!((CheckBox) v).isChecked()) {

					if (position < itemArray.size()) {
						removeSelected(itemArray.get(position));
						chkbx.setChecked(false);

					}
				}

			}
		});

		return rowView;
	}

	public void addSelected(ItemInfo obj) {
		selectedCheckBox.add(obj);
		// For example, with budget 0, checking a 120 MB item gives budget 120 and the label "
		// -120MB ".
		budget = budget + obj.getMemory();
		budgetram.setText(" -" + budget + "MB ");
	}

	public void removeSelected(ItemInfo obj) {
		selectedCheckBox.remove(obj);
		budget = budget - obj.getMemory();
		budgetram.setText(" -" + budget + "MB ");
	}

	public void clearSelected() {
		selectedCheckBox.clear();

	}

	/**
	 * Neither this nor addToBudget updates the label, so callers keep the list, total and text in
	 * step themselves.
	 */
	public void addMutipleSelection(ArrayList<ItemInfo> array) {
		selectedCheckBox.addAll(array);
	}

	/**
	 * Returns the live list, so changes by the caller alter the adapter's selection.
	 */
	public ArrayList<ItemInfo> getSelected() {
		return selectedCheckBox;
	}

	public void clearBudget() {
		budget = 0;
	}

	public void addToBudget(int val) {
		budget = budget + val;
	}

	public int getBudget() {
		return budget;
	}

}
