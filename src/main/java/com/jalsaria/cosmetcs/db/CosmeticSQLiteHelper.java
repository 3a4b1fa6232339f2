/*
 * Opens the sqlite_cosmetic.db database, creates the userinfo table on first use, and reads and
 * writes user profiles as rows. Writes build ContentValues by reflection, taking each declared
 * field of UserInfo as a column of the same name. updateUserInfo reads the table first and falls
 * back to addUserInfo when it is empty. deleteUserInfo reads the current row to learn which uid to
 * remove. Each database method opens, uses and closes its own connection inside a transaction.
 */
package com.jalsaria.cosmetcs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.jalsaria.cosmetics.entity.UserInfo;
import com.jalsaria.cosmetics.util.LogUtil;

import java.lang.reflect.Field;

public class CosmeticSQLiteHelper extends SQLiteOpenHelper
{
	private static final String TAG = "CosmeticSQLiteHelper";
	/**
	 * Holds the database passed to onCreate so colse can close it; it stays null when the database
	 * already existed and onCreate did not run.
	 */
	SQLiteDatabase db = null;

	public CosmeticSQLiteHelper(Context context) 
	{
		super(context, SQLiteConstant.SQLITE_NAME, null, SQLiteConstant.SQLITE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		this.db = db;
		db.execSQL(SQLiteConstant.SQLITE_TABLE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	/**
	 * close sqlite
	 */
	public void colse()
	{
		if(db != null)
		{
			db.close();
		}
	}
	
	/**
	 * insert an userInfo into sqlite
	 * @param userInfo
	 */
	public void addUserInfo(UserInfo userInfo)
	{
		LogUtil.w(TAG, "--- addUserInfo ---");
		if(userInfo != null)
		{
			ContentValues values = new ContentValues();
			// getDeclaredFields returns every field declared by UserInfo itself, including private
			// ones but not inherited ones; setAccessible below lets private values be read.
			Field[] fields = userInfo.getClass().getDeclaredFields();
			for(Field field : fields)
			{
				field.setAccessible(true);
				try
				{
					String colum = field.getName();
					// String.valueOf turns a null field into the text "null", which is stored as
					// is; numbers are stored as their decimal text.
					String value = String.valueOf(field.get(userInfo));
					// _id is left to AUTOINCREMENT, and balance and diamond have no column in the
					// table; any other field name must match a column, or SQLite rejects the
					// insert and it returns -1.
					if(!TextUtils.isEmpty(colum) && !colum.equals("_id") && !colum.equals("balance") && !colum.equals("diamond"))
					{
						values.put(colum, value);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				db.beginTransaction();
				// Returning here skips setTransactionSuccessful, so the finally block rolls back
				// and closes the database before the method exits.
				if(db.insert(SQLiteConstant.SQLITE_TABLE_NAME, null, values) == -1)
				{
					LogUtil.w(TAG, "--- add new userInfo failed ---");
					return;
				}
				db.setTransactionSuccessful();
			}catch(Exception e)
			{
				LogUtil.w(TAG, "--- add new userInfo failed: " + e + " ---");
				return;
			}
			finally
			{
				db.endTransaction();	
				db.close();
			}
			LogUtil.w(TAG, "--- add new userInfo success... ---");
		}
	}
	
	/**
	 * delete an userInfo
	 */
	public void deleteUserInfo()
	{
		// getUserInfoByCursor closes the cursor and yields the last row read, or null for an empty
		// table, in which case nothing is deleted.
		UserInfo userInfo =  getUserInfoByCursor(getUserInfo());
		if(userInfo != null)
		{
			SQLiteDatabase db = getWritableDatabase();
			try
			{
				db.beginTransaction();
				db.delete(SQLiteConstant.SQLITE_TABLE_NAME, "uid=?", new String[] { userInfo.getUid() });
				db.setTransactionSuccessful();
			}catch(Exception e){}
			finally
			{
				db.endTransaction();	
				db.close();
			}
		}
		LogUtil.w(TAG, "--- delete an userinfo success ---");
	}
	
	/**
	 * uodate a userInfo in sqlite
	 * @param userInfo
	 */
	public void updateUserInfo(UserInfo userInfo)
	{
		LogUtil.w(TAG, "--- updateUserInfo ---");
		if(userInfo != null)
		{
			Cursor c = getUserInfo();
			// With no stored row there is no uid to match, so the profile is inserted instead.
			if(c == null || c.getCount() == 0) // empty data in db so must insert an new data replace update it
			{
				if(c != null)
				{
					c.close();
				}
				LogUtil.w(TAG, "--- empty data in db so must insert an new data replace update it ---");
				addUserInfo(userInfo);
			}else
			{
				c.close();
				ContentValues values = new ContentValues();
				Field[] fields = userInfo.getClass().getDeclaredFields();
				for(Field field : fields)
				{
					field.setAccessible(true);
					try
					{
						String colum = field.getName();
						String value = String.valueOf(field.get(userInfo));
						if(!TextUtils.isEmpty(colum) && !colum.equals("_id") && !colum.equals("balance") && !colum.equals("diamond"))
						{
							values.put(colum, value);
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				SQLiteDatabase db = getWritableDatabase();
				try
				{
					db.beginTransaction();
					// Only rows whose uid equals the profile's uid change; if none match, nothing
					// is written and no insert follows.
					db.update(SQLiteConstant.SQLITE_TABLE_NAME, values, "uid=?", new String[] { userInfo.getUid() });
					db.setTransactionSuccessful();
				}catch(Exception e){}
				finally
				{
					db.endTransaction();	
					db.close();
				}
				LogUtil.w(TAG, "--- update an userInfo success... ---");
			}
		}
	}
	
	/**
	 * get current user info from sqlite
	 */
	public Cursor getUserInfo()
	{
		LogUtil.w(TAG, "--- getUserInfo ---");
		Cursor c = null;
		SQLiteDatabase db = getReadableDatabase();
		try
		{
			db.beginTransaction();
			// Reads every row of the table with columns in the order of COLUMNS; the caller owns
			// the returned cursor and must close it.
			c = db.query(SQLiteConstant.SQLITE_TABLE_NAME, SQLiteConstant.COLUMNS, null, null, null, null, null);
			LogUtil.w(TAG, "--- cursor ---" + (c == null ? 0 : c.getCount()));
			db.setTransactionSuccessful();
		}catch(Exception e)
		{
			LogUtil.w(TAG, "--- get userInfo failed: " + e + " ---");
			return null;
		}
		finally
		{
			db.endTransaction();	
			db.close();
		}
		LogUtil.w(TAG, "--- get an userInfo success... ---");
		return c;
	}
	
	/**
	 * parse userInfo by cursor
	 * @param c
	 */
	public static UserInfo getUserInfoByCursor(Cursor c)
	{
		UserInfo userInfo = null;
		if(c == null)
		{
			LogUtil.w(TAG, "--- cursor is null ---");
		}else
		{
			// Rows are read in turn and each overwrites userInfo, so with two stored rows the
			// second is returned; the cursor is closed here, so callers must not reuse it.
			c.moveToFirst();
			int userInfoSi = c.getCount();
			for (int i=0; i<userInfoSi; i++)  
		    {   
				userInfo = new UserInfo();
				userInfo.set_id(c.getString(c.getColumnIndex("_id")));
				userInfo.setUid(c.getString(c.getColumnIndex("uid")));
				userInfo.setCity_id(c.getString(c.getColumnIndex("city_id")));
				userInfo.setBirthday(c.getString(c.getColumnIndex("birthday")));
				userInfo.setSex(c.getString(c.getColumnIndex("sex")));
				userInfo.setProvince_id(c.getString(c.getColumnIndex("province_id")));
				userInfo.setNickname(c.getString(c.getColumnIndex("nickname")));
				userInfo.setMobile(c.getString(c.getColumnIndex("mobile")));
				userInfo.setProvince(c.getString(c.getColumnIndex("province")));
				userInfo.setAvatar(c.getString(c.getColumnIndex("avatar")));
				userInfo.setCity(c.getString(c.getColumnIndex("city")));
				userInfo.setQq(c.getString(c.getColumnIndex("qq")));
				userInfo.setSkin_type(c.getString(c.getColumnIndex("skin_type")));
				userInfo.setSso(c.getString(c.getColumnIndex("sso")));
				userInfo.setSkin_symptom(c.getString(c.getColumnIndex("skin_symptom")));
				userInfo.setRole(c.getString(c.getColumnIndex("role")));
				userInfo.setSignature(c.getString(c.getColumnIndex("signature")));
				c.moveToNext();
			}
			c.close();
			if(userInfo != null)
			{
				LogUtil.w(TAG, "--- UserInfo === " + userInfo.toString());
			}
		}
		return userInfo;
	}
	
	/**
	 * build content values from the fields of userInfo
	 * @param userInfo
	 */
	public static ContentValues getContentValues(UserInfo userInfo)
	{
		ContentValues values = new ContentValues();
		Field[] fields = userInfo.getClass().getDeclaredFields();
		for(Field field : fields)
		{
			field.setAccessible(true);
			try
			{
				String colum = field.getName();
				String value = String.valueOf(field.get(userInfo));
				// Unlike the write methods, this keeps only fields listed in COLUMNS, so balance,
				// diamond and any other extra field drop out without being named.
				if(!colum.equals("_id") && java.util.Arrays.asList(SQLiteConstant.COLUMNS).contains(colum))
				{
					values.put(colum, value);
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return values;
	}

}
