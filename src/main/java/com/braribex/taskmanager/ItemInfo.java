package com.braribex.taskmanager;

import android.graphics.drawable.Drawable;

/**
 * Holds one entry: name, icon, memory as an int, and a process id kept as a String.
 */
public class ItemInfo {
	String name;
	 Drawable image;
	 /**
	  * An int tops out at 2147483647, about 2 GB, so a byte count larger than that would overflow
	  * here.
	  */
	 int memory;
	 String checkPid;
		public ItemInfo(String name,Drawable image,int memory,String checkPid)
		{
			this.name=name;
			this.image=image;
			this.memory=memory;
			this.checkPid=checkPid;
		}
		public String getName()
		{
			return name;						
		}
		
		public Drawable getImage()
		{
			return image;
		}
		
		public int getMemory()
		{
			return memory;
		}
		
		public String getCheckPid()
		{
			return checkPid;
		}
		public void setName(String name)
		{
			this.name=name;
		}
		
		public void setImage(Drawable image)
		{
			this.image=image;
		}
		public void setMemory(int memory)
		{
			this.memory=memory;
		}
		public void setCheckPid(String checkPid)
		{
			this.checkPid=checkPid;
		}
}
