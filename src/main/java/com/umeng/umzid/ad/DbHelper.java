/*
 * Singleton SQLite helper over "evveza.db" at schema version 8 that stores model objects by
 * reflection. Each table is named after a class's simple name, and DbObjectMapper turns objects
 * into ContentValues, cursor rows back into objects, and classes into table and index SQL.
 * getInstance opens one writable database into db, and every CRUD method uses it. Most methods
 * catch and print exceptions instead of throwing, so callers cannot tell whether a write happened.
 * onCreate builds the four tables in their latest form, while onUpgrade walks version steps;
 * PrimaryKey and Ignored are runtime-retained markers readable by reflection.
 */
package com.umeng.umzid.ad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evveza.adreader.activity.EvveZaApplication;
import com.evveza.adreader.model.BookReadHistoryItem;
import com.evveza.adreader.model.BookShelfItem;
import com.evveza.adreader.model.DLBookTask;
import com.evveza.adreader.model.SuperUnlockRange;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 本类提供数据库的增删改查操作
 */
public class DbHelper extends SQLiteOpenHelper {


	/**
	 * Shared writable handle, set once in getInstance; the private constructor means it is never
	 * used before that.
	 */
	private SQLiteDatabase db;
	
	private static DbHelper instance = null;
	
	private DbHelper(Context context) {
		// Raising this version makes SQLiteOpenHelper call onUpgrade with the stored version on
		// the next open.
		super(context, "evveza.db", null, 8);

		
	}
	
	/**
	 * Synchronized so concurrent first calls create a single instance. The passed context is
	 * ignored in favour of the application context, so the singleton never holds an Activity.
	 */
	public synchronized static DbHelper getInstance(Context context){
		if (instance == null){
			instance = new DbHelper(EvveZaApplication.getContext());
			instance.db = instance.getWritableDatabase();
		}
		return instance;
	}
	
	/**
	 * 插入数据
	 * @param obj
	 */
	public void insert(Object obj) {
		// Not wrapped in try, so mapper exceptions reach the caller; SQLiteDatabase.insert's row
		// id, or -1 on failure, is discarded.
		ContentValues cv = DbObjectMapper.toInsertValues(obj);
		db.insert(obj.getClass().getSimpleName(), null, cv);
	}
	
	/**
	 * 清空数据表中的所有数据
	 * @param table
	 */
	public void deleteTable(String table){
		try
		{
			// The table name is concatenated into the SQL, so it must be an existing table name.
			String sql = "delete from "+ table;
			db.execSQL(sql);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void delete(Object obj) {
		try
		{
			// The mapper adds an entry "primaryKeyStr" naming the key column, and that column's
			// value becomes the single bound argument. For example, with key "id" and value 12 the
			// call deletes rows where id=? with "12".
			ContentValues cv = DbObjectMapper.toDeleteValues(obj,true,true);
			String key = "" + cv.get("primaryKeyStr");
			String[] keyValues = { "" + cv.get(key) };
			db.delete(obj.getClass().getSimpleName(), key + "=?", keyValues);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The list is appended to, not cleared. Each row becomes a new instance through the class's
	 * no-arg constructor, and on an error the rows already added stay in the list.
	 */
	public void queryAll(List<?> list,Class cls) {
		try (Cursor cursor = db.query(cls.getSimpleName(), null, null, null, null, null, null,null))
		{
			while (cursor.moveToNext())
			{
				Object temp;
					temp = cls.newInstance();
				DbObjectMapper.readCursor(cursor,temp);
				((List)list).add(temp);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Same as queryAll but filtered by selection, with selectionArgs bound to its ? placeholders
	 * and rows sorted by orderBy.
	 */
	public void query(List<?> list, Class cls,String selection,String[] selectionArgs,String orderBy) {
		try (Cursor cursor = db.query(cls.getSimpleName(), null, selection, selectionArgs, null, null, orderBy,null))
		{
			while (cursor.moveToNext())
			{
				Object temp;
					temp = cls.newInstance();
				DbObjectMapper.readCursor(cursor,temp);
				((List)list).add(temp);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据主键更新一条数据
	 * @param obj
	 */
	public void update(Object obj) {
		try
		{
			ContentValues cv = DbObjectMapper.toUpdateValues( obj,true);
			String key = "" + cv.get("primaryKeyStr");
			String[] keyValues = { "" + cv.get(key) };
			// The marker entry is removed so it is not written as a column.
			cv.remove("primaryKeyStr");
			db.update(obj.getClass().getSimpleName(), cv, key + "=?", keyValues);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Runs only for a new database, so all tables are created in their version 8 form and
	 * onUpgrade is not needed for such installs.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DbObjectMapper.createTableSql(BookShelfItem.class));
		db.execSQL(DbObjectMapper.createTableSql(DLBookTask.class));
		db.execSQL(DbObjectMapper.createTableSql(BookReadHistoryItem.class));
		db.execSQL(DbObjectMapper.createTableSql(SuperUnlockRange.class));

		String[] strindices = DbObjectMapper.createIndexSqls(SuperUnlockRange.class);
		for (String index : strindices) {
			db.execSQL(index);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
			// Each step runs when the upgrade crosses its version, so going from 2 to 8 runs every
			// block in order.
			if (newVersion >= 3 && oldVersion<3)
			{
				boolean result0 = false;
				boolean result1 = false;
				boolean result2 = false;
				// LIMIT 0 returns no rows but still exposes the column names, which lets each
				// ALTER be skipped when its column already exists.
				String sql = "SELECT * FROM BookShelfItem LIMIT 0";
				SQLiteDatabase searchdb = db;
				Cursor c = searchdb.rawQuery(sql, null);
				String[] s = c.getColumnNames();
				c.close();
				if(s.length > 0)
				{
					for(int i = 0; i < s.length; i++)
					{
						if(s[i].equals("copyrightName"))
						{
							result0 = true;
						}
						else if(s[i].equals("source"))
						{
							result1 = true;
						}
						else if(s[i].equals("tips"))
						{
							result2 = true;
						}
					}
				}
				if(!result0)
				{
					db.execSQL("alter table BookShelfItem add column copyrightName text");
				}
				if(!result1)
				{
					db.execSQL("alter table BookShelfItem add column source text");
				}
				if(!result2)
				{
					db.execSQL("alter table BookShelfItem add column tips text");
				}
			}
			
			// Version 4 adds the download-task table.
			if(newVersion >= 4 && oldVersion<4)
			{
				db.execSQL(DbObjectMapper.createTableSql(DLBookTask.class));
			}
			if(newVersion >= 5 && oldVersion <5)
			{
				boolean result0 = false;
				boolean result1 = false;
				boolean result2 = false;
				String sql = "SELECT * FROM BookShelfItem LIMIT 0";
				SQLiteDatabase searchdb = db;
				Cursor c = searchdb.rawQuery(sql, null);
				String[] s = c.getColumnNames();
				c.close();
				if(s.length > 0)
				{
					for(int i = 0; i < s.length; i++)
					{
						if(s[i].equals("listenChapterIndex"))
						{
							result0 = true;
						}
						else if(s[i].equals("listenOffset"))
						{
							result1 = true;
						}
						else if(s[i].equals("offsetType"))
						{
							result2 = true;
						}
					}
				}
				if(!result0)
				{
					db.execSQL("alter table BookShelfItem add column listenChapterIndex int");
				}
				if(!result1)
				{
					db.execSQL("alter table BookShelfItem add column listenOffset int");
				}
				if(!result2)
				{
					db.execSQL("alter table BookShelfItem add column offsetType int");
				}
				
			}
			
			if(newVersion >= 6 && oldVersion < 6) 
			{
				db.execSQL(DbObjectMapper.createTableSql(BookReadHistoryItem.class));
			}
			
			if(newVersion >= 7 && oldVersion < 7)
			{
				boolean result0 = false;
				boolean result1 = false;
				String sql = "SELECT * FROM BookShelfItem LIMIT 0";
				SQLiteDatabase searchdb = db;
				Cursor c = searchdb.rawQuery(sql, null);
				String[] s = c.getColumnNames();
				c.close();
				if(s.length > 0)
				{
					for(String str:s)
					{
						if(str.equals("feeState"))
						{
							result0 = true;
						}
						else if(str.equals("readCount"))
						{
							result1 = true;
						}
					}
				}
				if(!result0)
				{
					db.execSQL("alter table BookShelfItem add column feeState int");
				}
				if(!result1)
				{
					db.execSQL("alter table BookShelfItem add column readCount int");
				}
			}
			
			if(newVersion >= 8 && oldVersion < 8)
			{
				boolean result0 = false;
				boolean result1 = false;
				String sql = "SELECT * FROM BookShelfItem LIMIT 0";
				SQLiteDatabase searchdb = db;
				Cursor c = searchdb.rawQuery(sql, null);
				String[] s = c.getColumnNames();
				c.close();
				if(s.length > 0)
				{
					for(String str:s)
					{
						if(str.equals("chapterName"))
						{
							result0 = true;
						}
						else if(str.equals("fullFlag"))
						{
							result1 = true;
						}
					}
				}
				if(!result0)
				{
					db.execSQL("alter table BookShelfItem add column chapterName text");
				}
				if(!result1)
				{
					db.execSQL("alter table BookShelfItem add column fullFlag int");
				}
				
				// Version 8 also creates SuperUnlockRange and its indexes, matching what onCreate
				// does.
				db.execSQL(DbObjectMapper.createTableSql(SuperUnlockRange.class));
				String[] index = DbObjectMapper.createIndexSqls(SuperUnlockRange.class);
				for(String str:index)
				{
					db.execSQL(str);
				}
			}
		}
		catch (Exception e)
		{
			// Any exception stops the remaining steps and is only printed; since it is caught
			// here, the helper still treats the upgrade as finished.
			e.printStackTrace();
		}
	}
	
	/**
	 * 数据表主键标记
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface PrimaryKey{
		
	}
	
	/**
	 * 忽略字段标记
	 */
	@Retention(RetentionPolicy.RUNTIME)
	public static @interface Ignored{
		
	}
	
}
