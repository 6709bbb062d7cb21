package com.braribex.taskmanager;

import android.content.Context;
import android.widget.ImageView;

/**
 * The ImageView that the list adapters create for a row that has no recycled view yet.
 */
public class RecycleImageView extends ImageView {

	public RecycleImageView(Context context) {
		super(context);
	}
}
