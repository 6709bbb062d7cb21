/*
 * Owns a local SQLite database with three tables: one settings row of integer flags, and two lists
 * of unique names for ignored and auto-kill packages. Each method opens the writable database,
 * does one insert, update, delete or query, and closes it again; callers create a helper, call
 * methods, then close it. The insert and update methods swallow exceptions and return true
 * whatever happens, so their result cannot signal failure. The settings row is written with id 1,
 * and update_db_settings targets only that id.
 */
package com.braribex.taskmanager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLliteHelper extends SQLiteOpenHelper{
	
	/**
	 * Shared instance built on the application context; MainActivity creates its own helpers
	 * instead of using it.
	 */
	private static SQLliteHelper sInstance = null;

	private static final String DATABASE_NAME = "settingstskmgr.db";
	private static final int DATABASE_VERSION = 1;
	
	
	//Table NAME : SETTINGSTASKMGR FIELDS
	public static final String TABLE_NAME_SETTINGS = "settingstaskmgr";
	public static final String COLUMN_ID_SETTINGS = "_id";
	public static final String NOTIFICATION_SETTINGS = "notification";
	public static final String SCREENOFFKILL_SETTINGS = "screenoffkill";
	public static final String AUTOKILLTHRESH_SETTINGS = "autokillthresh";
	public static final String REVIEW_SETTINGS = "review";
	public static final String THRESHOLD_SETTINGS = "thresholdsettings";
	public static final String SCREENOFFTIME_SETTINGS = "screenofftime";
	public static final String SHOWONNOTI_SETTINGS = "showonnoti";
	public static final String AUTOSTART_SETTINGS = "autostart";
	public static final String AUTOKILLCHECK_SETTINGS = "autokillcheck";
	
	
	//IGNORE TABLE COLUMN NAME

	public static final String TABLE_NAME_IGNORE = "ignorelist";
	public static final String COLUMN_ID_IGNORE = "_id";
	public static final String NAME_IGNORE = "ignorepackages";
	
	//AUTOKILL TABLE COLUMN
	
	public static final String TABLE_NAME_AUTOKILL = "autokilllist";
	public static final String COLUMN_ID_AUTOKILL = "_id";
	public static final String NAME_AUTOKILL = "autokillpackages";

	public static SQLliteHelper getInstance(Context context) {
	    if(sInstance == null)
	    {
	      // Uses the application context so the shared helper does not hold on to an activity.
	      sInstance = new SQLliteHelper(context.getApplicationContext());
	    }
	    return sInstance;
	  }
	public SQLliteHelper(Context mContext) {
		super(mContext,DATABASE_NAME,null,DATABASE_VERSION);
		
		}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// All settings columns are integers; the string values insert_settings puts in them are
		// stored as numbers through SQLite type affinity.
		String DATABASE_CREATE = "create table " + TABLE_NAME_SETTINGS +" (" + COLUMN_ID_SETTINGS + " integer primary key autoincrement, "+ NOTIFICATION_SETTINGS+ " integer, " 
		+SCREENOFFKILL_SETTINGS + " integer, " + AUTOKILLTHRESH_SETTINGS + " integer, " + REVIEW_SETTINGS + " integer, " + THRESHOLD_SETTINGS+" integer, "+SCREENOFFTIME_SETTINGS +" integer, "+SHOWONNOTI_SETTINGS +" integer, "+AUTOSTART_SETTINGS+ " integer, "+AUTOKILLCHECK_SETTINGS+" integer);";

		// unique not null: inserting a name already present fails, insert returns -1, and
		// insert_ignore ignores that result.
		String DATABASE_CREATE_IGNORE = "create table " + TABLE_NAME_IGNORE +" (" + COLUMN_ID_IGNORE + " integer primary key autoincrement, "+ NAME_IGNORE+" text unique not null);";
		
		String DATABASE_CREATE_AUTOKILL = "create table " + TABLE_NAME_AUTOKILL +" (" + COLUMN_ID_AUTOKILL + " integer primary key autoincrement, "+ NAME_AUTOKILL+" text unique not null);";

		database.execSQL(DATABASE_CREATE);
		database.execSQL(DATABASE_CREATE_IGNORE);
        database.execSQL(DATABASE_CREATE_AUTOKILL);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops all three tables and recreates them, so stored settings and lists are lost on a
		// version change.
		db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_SETTINGS);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_IGNORE);
        db.execSQL("DROP TABLE IF EXISTS "+TABLE_NAME_AUTOKILL);
        onCreate(db);
	}
	
	public Boolean insert_settings()
	{
		try{
			
			SQLiteDatabase dab = this.getWritableDatabase();
	
			ContentValues contentValues = new ContentValues();
			//adding info
			contentValues.put(NOTIFICATION_SETTINGS, 1);
			contentValues.put(SCREENOFFKILL_SETTINGS, 1);
			contentValues.put(AUTOKILLTHRESH_SETTINGS, 1);
			contentValues.put(REVIEW_SETTINGS, 1);
			// Fixed id 1 so update_db_settings can address the row; a second call collides on the
			// primary key and inserts nothing.
			contentValues.put(COLUMN_ID_SETTINGS, "1");
			contentValues.put(THRESHOLD_SETTINGS, "0");
			contentValues.put(SCREENOFFTIME_SETTINGS, "15");
			contentValues.put(SHOWONNOTI_SETTINGS, "0");
			contentValues.put(AUTOSTART_SETTINGS, "0");
			contentValues.put(AUTOKILLCHECK_SETTINGS, "0");
			//inserting values
			dab.insert(TABLE_NAME_SETTINGS,null,contentValues);
			dab.close();
		}catch(Exception e){
			
		}
		
		return true;
		
	} 
	public Boolean insert_ignore(String name)
	{
		
		try{
			
			SQLiteDatabase dab = this.getWritableDatabase();
	
			ContentValues contentValues = new ContentValues();
			//adding info
			contentValues.put(NAME_IGNORE,name ); //String Value
		
		
			//inserting values
			dab.insert(TABLE_NAME_IGNORE,null,contentValues);
			dab.close();
		}catch(Exception e){
			
		}
		
		return true;
	
	}
	public Boolean insert_autokill(String name)
	{
		try{
			
			SQLiteDatabase dab = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			//adding info
			contentValues.put(NAME_AUTOKILL,name ); //String Value
			//inserting values
			dab.insert(TABLE_NAME_AUTOKILL,null,contentValues);
			dab.close();
		}catch(Exception e){
			
		}
		return true;
	}
	
	public boolean update_db_settings(String columnname,int which)
		{
		try{
			SQLiteDatabase dab = this.getWritableDatabase();
			ContentValues contentValues = new ContentValues();
			contentValues.put(columnname,which);

			// Changes one column of row 1 only; if that row does not exist nothing is updated.
			dab.update(TABLE_NAME_SETTINGS, contentValues, COLUMN_ID_SETTINGS+" =?", new String[] {"1"} );
			dab.close();
		}catch(Exception e){
			
		}
		return true;
	}
		
	public void delete_ignore(String name)
	{
		    SQLiteDatabase database = this.getWritableDatabase();
			String selection = NAME_IGNORE + " = ?";
			
			String[] selectionArgs = { name };
			
			// Removes rows whose name equals the argument exactly; a missing name deletes nothing.
			database.delete(TABLE_NAME_IGNORE, selection,selectionArgs);
			database.close();
	}
	
	public void delete_autokill(String name)
	{
		    SQLiteDatabase database = this.getWritableDatabase();
			String selection = NAME_AUTOKILL + " = ?";
			
			String[] selectionArgs = { name };
			
			database.delete(TABLE_NAME_AUTOKILL, selection,selectionArgs);
			database.close();
	}
	   public Cursor display_settings()
		{
		    String selectQuery = "SELECT  * FROM settingstaskmgr";
		    Cursor cursor;
		    SQLiteDatabase data_base = this.getWritableDatabase();
		    cursor = data_base.rawQuery(selectQuery, null);
		    // The cursor is already on its first row when returned; callers still call
		    // moveToFirst, which is harmless.
		    cursor.moveToFirst();
		    
		    //closing the data_base
		    data_base.close();
		    return cursor;
		
		}
	   
	   public Cursor display_ignorelist()
		{
		    String selectQuery = "SELECT  * FROM ignorelist";
		    Cursor cursor;
		    SQLiteDatabase data_base = this.getWritableDatabase();
		    cursor = data_base.rawQuery(selectQuery, null);
		    cursor.moveToFirst();
		    
		    //closing the data_base
		    data_base.close();
		    return cursor;
		
		}
	   
	   public Cursor display_autokilllist()
		{
		    String selectQuery = "SELECT  * FROM autokilllist";
		    Cursor cursor;
		    SQLiteDatabase data_base = this.getWritableDatabase();
		    cursor = data_base.rawQuery(selectQuery, null);
		    cursor.moveToFirst();
		    
		    //closing the data_base
		    data_base.close();
		    return cursor;
		
		}
}
