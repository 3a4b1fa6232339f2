/*
 * Exposes the userinfo table through the ContentProvider interface, using the helper built in
 * onCreate for every call. Each operation opens the database, runs one statement inside a
 * transaction and ends it in a finally block, so a statement that throws leaves nothing committed.
 * Inserts, deletes and updates that change at least one row notify observers of
 * CosmeticContract.CONTENT_URI, and inserts add the new row id to that URI. Queries read every row
 * with the contract's column list, whatever uri, projection, selection or sort order the caller
 * passes.
 */
package com.jalsaria.cosmetics.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.jalsaria.cosmetics.util.Logger;

public class CosmeticContentProvider extends ContentProvider {

    private static final String TAG = "CosmeticContentProvider";

    private CosmeticDbHelper dbHelper = null;

    @Override
    public boolean onCreate() {
        dbHelper = new CosmeticDbHelper(getContext());

        return dbHelper != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Logger.debug(TAG, "--- query ---");
        Cursor c = null;
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        try {
            // The read runs in its own transaction, and endTransaction in the finally block closes
            // it even if the query throws.
            db.beginTransaction();
            c = db.query("userinfo", CosmeticContract.COLUMNS, null, null, null, null, null);

            Logger.debug(TAG, "--- query success ---");

            db.setTransactionSuccessful();

        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }

        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.debug(TAG, "--- insert ---");

        Uri retUri = null;
        int rows = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be
            // inserted; the long is narrowed to int here.
            rows = (int) db.insert("userinfo", null, values);

            Logger.debug(TAG, "--- insert success --- " + rows);
            db.setTransactionSuccessful();

        } catch (Exception ex) {

        } finally {
            db.endTransaction();
        }

        // Only a positive id produces a URI. An id of 7 gives CONTENT_URI with /7 appended, and
        // observers of it are notified; otherwise null is returned.
        if (rows > 0) {
            retUri = ContentUris.appendId(CosmeticContract.CONTENT_URI.buildUpon(), rows).build();
            getContext().getContentResolver().notifyChange(retUri, null);
        }

        return retUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.debug(TAG, "--- delete ---");

        int rows = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            rows = db.delete("userinfo", selection, selectionArgs);

            Logger.debug(TAG, "--- delete success --- " + rows);
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            // The exception propagates after the finally block ends the transaction without
            // setTransactionSuccessful, so the delete is rolled back.
            throw ex;
        } finally {
            db.endTransaction();
        }

        // Observers are told only when at least one row was removed, and on the base content URI
        // since no single id applies.
        if (rows > 0) {
            Uri retUri = CosmeticContract.CONTENT_URI;
            getContext().getContentResolver().notifyChange(retUri, null);
        }

        return rows;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.debug(TAG, "--- update ---");

        int rows = -1;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            rows = db.update("userinfo", values, selection, selectionArgs);

            Logger.debug(TAG, "--- update success --- " + rows);
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            // As in delete, the rethrown exception reaches the caller only after the transaction
            // has been rolled back.
            throw ex;
        } finally {
            db.endTransaction();
        }

        if (rows > 0) {
            Uri retUri = CosmeticContract.CONTENT_URI;
            getContext().getContentResolver().notifyChange(retUri, null);
        }

        return rows;
    }
}
