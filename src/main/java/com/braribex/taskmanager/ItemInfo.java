package com.braribex.taskmanager;

import android.graphics.drawable.Drawable;

/**
 * Holds one entry: name, icon, memory as an int, and the package name that a kill is given.
 */
public class ItemInfo {
	String name;
	 Drawable image;
	 /**
	  * An int tops out at 2147483647, about 2 GB, so a byte count larger than that would overflow
	  * here.
	  */
	 int memory;
	 String packageName;
		public ItemInfo(String name,Drawable image,int memory,String packageName)
		{
			this.name=name;
			this.image=image;
			this.memory=memory;
			this.packageName=packageName;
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
		
		public String getPackageName()
		{
			return packageName;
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
		public void setPackageName(String packageName)
		{
			this.packageName=packageName;
		}
}
