/*
 * Immutable record of one scanned process, holding its memory size, package and process names,
 * label, icon and pid, all set once in the constructor.
 */
package com.braribex.taskmanager;

import android.graphics.drawable.Drawable;

public class MemoryItem
{
	/**
	 * MainActivity does not read this size; it measures PSS itself from the pid.
	 */
	private final long mMemorySize;
	private final String mPackageName;
	private final String mApplicationName;
	private final Drawable mIcon;
	private final String mProcessName;
	private final int mPid;
	
	public MemoryItem(long memorySize, String packageName, String ApplicationName, Drawable Icon,
			String processName, int Pid) {
		super();
		this.mMemorySize = memorySize;
		this.mPackageName = packageName;
		this.mApplicationName = ApplicationName;
		this.mIcon = Icon;
		this.mProcessName = processName;
		this.mPid = Pid;
	}
	public long getmMemorySize() {
		return mMemorySize;
	}
	public String getmPackageName() {
		return mPackageName;
	}
	public String getmApplicationName() {
		return mApplicationName;
	}
	public Drawable getmIcon() {
		return mIcon;
	}
	public String getmProcessName() {
		return mProcessName;
	}
	public int getmPid() {
		return mPid;
	}

}
