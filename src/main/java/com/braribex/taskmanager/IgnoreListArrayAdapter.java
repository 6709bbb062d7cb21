/*
 * Renders each app label with its icon and a checkbox, and on each toggle updates the shared
 * ignore list and inserts or deletes the label in the ignore table.
 */
package com.braribex.taskmanager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

//For the IgnoreList
public class IgnoreListArrayAdapter extends ArrayAdapter<String> {
	/**
	 * Reassigned by every constructor call to the list passed in, IgnoreList.ignorelist, so row
	 * state and that activity read the same object.
	 */
	public static ArrayList<String> checkbox=new ArrayList<String>();
	private ArrayList<String> namepack=new ArrayList<String>();
	private Context mcontext;
	private ArrayList<Drawable> image=new ArrayList<Drawable>();
	private SQLliteHelper sql=null;
	public IgnoreListArrayAdapter(Context context, ArrayList<String> name, ArrayList<Drawable> image,ArrayList<String> checkbox) {
		super(context, R.layout.ignorelist,name);
		this.namepack=name;
		this.mcontext=context;
		this.image=image;
		IgnoreListArrayAdapter.checkbox=checkbox;
	}
	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		View rowView;
		LayoutInflater inflater=(LayoutInflater)mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every call inflates a fresh row; convertView is ignored, so no state carries over from a
		// recycled row.
		rowView=inflater.inflate(R.layout.ignorelist, parent,false);
		TextView name=(TextView)rowView.findViewById(R.id.nameignore);
		name.setText(namepack.get(position));
		ImageView images = (ImageView) rowView.findViewById(R.id.imageviewignore);
		images.setImageDrawable(image.get(position));
		
		final CheckBox chkbx=(CheckBox)rowView.findViewById(R.id.chkbxignore);
		// An empty shared list means no app is checked.
		if(!checkbox.isEmpty())
		{
			if(checkbox.contains(namepack.get(position)))
			{
				chkbx.setChecked(true);
			}
			else if(checkbox.isEmpty())
			{
				chkbx.setChecked(false);
			}
		}
		else
		{
			chkbx.setChecked(false);
		}
		chkbx.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// By the time onClick runs the checkbox has already toggled, so isChecked gives
				// the state the user chose.
				if(((CheckBox) v).isChecked())
				{
					if(!checkbox.contains(namepack.get(position)))
					{
						checkbox.add(namepack.get(position));
					}
					try
					{
						sql=new SQLliteHelper(mcontext);
						// Each click opens and closes its own helper; an exception here is ignored
						// after the list has already changed.
						sql.insert_ignore(namepack.get(position));
						sql.close();	
						 
					}catch(Exception e)
					{
						
					}
					chkbx.setChecked(true);
				}
				else if(!((CheckBox)v).isChecked())
				{
					// Removes the label only if present, so unchecking a label that was never
					// stored leaves the list unchanged.
					if(checkbox.contains(namepack.get(position)))
					{
						checkbox.remove(namepack.get(position));
					}
					try
					{
						sql=new SQLliteHelper(mcontext);
						sql.delete_ignore(namepack.get(position));
						sql.close(); 
					}catch(Exception e)
					{
						
					}
					chkbx.setChecked(false);
				}
			}
		});	
		return rowView;
	}
}
