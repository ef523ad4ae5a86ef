/*
 * Stores quotes in a single SQLite table named quotes in the quotes_db database, using Android's
 * SQLiteOpenHelper. Each CRUD method opens the database itself through getWritableDatabase or
 * getReadableDatabase. Some of these methods close it before returning and others leave it open.
 * Rows are turned into Quotes objects. The timestamp column is filled by SQLite at insert time,
 * not by the caller.
 */
package com.pelberel.schoolapp.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    //Database Name
    private static final String DATABASE_NAME = "quotes_db";


    public DatabaseHelper(Context context) {
        // Raising DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade on the next open.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * id is the local row key that getQuotes, updateQuotes and deleteQuotes look up; quote_id is a
     * separate number passed in by the caller. The timestamp default is the current UTC time as
     * text in YYYY-MM-DD HH:MM:SS form, so sorting that text sorts rows by time.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create tables
        db.execSQL("CREATE TABLE quotes(id INTEGER PRIMARY KEY AUTOINCREMENT,quote TEXT,quote_id INTEGER,timestamp DATETIME DEFAULT CURRENT_TIMESTAMP)");
    }

    /**
     * Any version change drops the table and rebuilds it through onCreate, so stored quotes do not
     * survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // on upgrade drop older tables
        db.execSQL("DROP TABLE IF EXISTS quotes");

        // Create new tables
        onCreate(db);

    }

    // *********** CRUD OPERATION **************//

    //CREATE
    public long insertQuotes(String quote, int quote_id) {

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("quote", quote);
        values.put("quote_id", quote_id);

        // timestamp is not put into values, so the column default fills it. insert returns the new
        // row id, or -1 if the insert fails.
        long rowId = db.insert("quotes", null, values);

        db.close();
        return rowId;
    }


    //Select by row id
    public Quotes getQuotes(long id) {
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query("quotes",
                new String[]{"id", "quote", "quote_id", "timestamp"},
                "id=?",
                new String[]{String.valueOf(id)}, null, null, null, null);

        // moveToFirst positions the cursor on the one row with this id. If no row matches, the
        // getInt calls below throw CursorIndexOutOfBoundsException.
        if (cursor != null)
            cursor.moveToFirst();

        // Prepare quote object
        Quotes quotes = new Quotes(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("quote")),
                cursor.getInt(cursor.getColumnIndex("quote_id")),
                cursor.getString(cursor.getColumnIndex("timestamp")));

        // close the cursor
        cursor.close();

        return quotes;
    }

    //Select the latest quote with the given quote id
    public Quotes getQuotesByQuotesID(long quoteId) throws CursorIndexOutOfBoundsException {
        SQLiteDatabase db = this.getReadableDatabase();

        // Sorting by timestamp DESC puts the newest row for this quote_id first. Two rows inserted
        // within the same second share a timestamp, and SQLite does not fix their order.
        Cursor cursor = db.query("quotes",
                new String[]{"id", "quote", "quote_id", "timestamp"},
                "quote_id=?",
                new String[]{String.valueOf(quoteId)}, null, null,
                "timestamp DESC",
                null);

        // An empty result leaves the cursor before the first row, so the reads below throw the
        // declared CursorIndexOutOfBoundsException.
        if (cursor != null)
            cursor.moveToFirst();

        // prepare quote object
        Quotes quotes = new Quotes(
                cursor.getInt(cursor.getColumnIndex("id")),
                cursor.getString(cursor.getColumnIndex("quote")),
                cursor.getInt(cursor.getColumnIndex("quote_id")),
                cursor.getString(cursor.getColumnIndex("timestamp")));

        // close the cursor
        cursor.close();

        return quotes;
    }

    //Select All quotes
    public List<Quotes> getAllQuotes() {
        List<Quotes> quotes =new ArrayList<>();

        // Rows come back newest first. An empty table fails moveToFirst, skips the loop and
        // returns an empty list.
        String selectQuery = "SELECT  * FROM quotes ORDER BY timestamp DESC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Only id, quote and timestamp are copied into each object; quote_id is not read
                // here.
                Quotes quote = new Quotes();
                quote.setId(cursor.getInt(cursor.getColumnIndex("id")));
                quote.setQuote(cursor.getString(cursor.getColumnIndex("quote")));
                quote.setTimestamp(cursor.getString(cursor.getColumnIndex("timestamp")));

                quotes.add(quote);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return quotes;
    }

    //Count
    public int getQuotesCount() {
        String countQuery = "SELECT  * FROM quotes";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);

        // The count comes from loading every row and asking the cursor for its size.
        int count= cursor.getCount();
        cursor.close();

        return count;
    }


    //Update
    public int updateQuotes(Quotes quote) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the quote text changes; quote_id and timestamp keep their stored values. The return
        // value is the number of rows updated, which is 0 when no row has the quote's id.
        values.put("quote", quote.getQuote());

        // updating row
        return db.update("quotes", values, "id = ?",
                new String[]{String.valueOf(quote.getId())});
    }

    //Delete
    public void deleteQuotes(Quotes quote) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the local id alone. A Quotes whose id matches no row deletes nothing.
        db.delete("quotes", "id = ?",
                new String[]{String.valueOf(quote.getId())});
        db.close();
    }
}
