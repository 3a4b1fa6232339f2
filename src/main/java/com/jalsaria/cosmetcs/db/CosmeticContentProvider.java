/*
 * Exposes the userinfo table through the Android content provider interface, using a database from
 * a CosmeticSQLiteHelper created in onCreate. Each operation runs in its own transaction and
 * closes the database afterwards. Each is synchronized on the provider, so calls do not
 * interleave. Insert, delete and update notify observers of the provider URI only when at least
 * one row was affected.
 */
package com.jalsaria.cosmetcs.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.jalsaria.cosmetics.util.LogUtil;

public class CosmeticContentProvider extends ContentProvider
{
	private static final String TAG = "CosmeticContentProvider";
	/**
	 * Set in onCreate, which the framework runs before any of the data methods below.
	 */
	private CosmeticSQLiteHelper helper = null;
	
	@Override
	public boolean onCreate() 
	{
		helper = new CosmeticSQLiteHelper(getContext());
		return helper != null;
	}

	@Override
	@Nullable
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) 
	{
		LogUtil.w(TAG, "--- query ---");
		Cursor c = null;
		SQLiteDatabase db = helper.getReadableDatabase();
		try 
		{
			db.beginTransaction();
			// Reads the whole table with every column in SQLiteConstant.COLUMNS, whatever URI,
			// projection, selection or sort order the caller passes.
			c = db.query(SQLiteConstant.SQLITE_TABLE_NAME, SQLiteConstant.COLUMNS, null, null, null, null, null);
			LogUtil.w(TAG, "--- query success --- " + (c == null ? 0 : c.getCount()));
			db.setTransactionSuccessful();
		}  catch (Exception e) { LogUtil.w(TAG, "--- query failed --- " + e); }
		finally 
		{
			db.endTransaction();
			db.close();	
		}
		return c;
	}

	
	@Override
	@Nullable
	public String getType(Uri uri) 
	{
		return null;
	}

	@Override
	@Nullable
	public synchronized Uri insert(Uri uri, ContentValues values) 
	{
		LogUtil.w(TAG, "--- insert ---");
		int row = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try 
		{
			db.beginTransaction();
			// SQLite returns the new row id, or -1 when the insert fails; the id is narrowed to
			// int here.
			row = (int) db.insert(SQLiteConstant.SQLITE_TABLE_NAME, null, values);
			LogUtil.w(TAG, "--- insert success --- " + row);
			db.setTransactionSuccessful();
		}  catch (Exception e) {}
		finally 
		{
			db.endTransaction();
			db.close();
		}
		
		// A row id of 1 yields the provider URI with /1 appended, which both observers and the
		// caller receive; -1 from a failed insert returns null without notifying anyone.
		if(row > 0)
		{
			Uri newUri = ContentUris.appendId(SQLiteConstant.CONENT_URI.buildUpon(), row).build();
			getContext().getContentResolver().notifyChange(newUri, null);
			return newUri;
		}else 
		{
			return null;
		}
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) 
	{
		LogUtil.w(TAG, "--- delete ---");
		int row = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try 
		{
			db.beginTransaction();
			row = db.delete(SQLiteConstant.SQLITE_TABLE_NAME, selection, selectionArgs);
			LogUtil.w(TAG, "--- delete success --- " + row);
			db.setTransactionSuccessful();
		}
		catch (Exception e) { throw e; }
		finally 
		{
			// When delete throws, this still runs before the exception leaves the method; the
			// transaction was never marked successful, so SQLite rolls it back.
			db.endTransaction();
			db.close();
		}
		if(row > 0)
		{
			// The base URI is notified, since the ids of the deleted rows are not known.
			Uri newUri = SQLiteConstant.CONENT_URI;
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return row;
	}

	@Override
	public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) 
	{
		LogUtil.w(TAG, "--- update ---");
		int row = -1;
		SQLiteDatabase db = helper.getWritableDatabase();
		try 
		{
			db.beginTransaction();
			row = db.update(SQLiteConstant.SQLITE_TABLE_NAME, values, selection, selectionArgs);
			LogUtil.w(TAG, "--- update success --- " + row);
			db.setTransactionSuccessful();
		}  catch(Exception e) { throw e; }
		finally 
		{
			db.endTransaction();
			db.close();
		}
		if(row > 0)
		{
			// As in delete, the base URI is notified.
			Uri newUri = SQLiteConstant.CONENT_URI;
			getContext().getContentResolver().notifyChange(newUri, null);
		}
		return row;
	}

}
