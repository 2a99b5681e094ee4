/*
 * Reads and writes rows of the card table through the shared MyDBOpenHelper instance, so every
 * CardDao in the process works on the same database file. The tag column marks upload state.
 * findUnUploadedCard loads each row whose tag is 0. The two updateCardTag overloads either set one
 * row's tag by id or move every row from 0 to 1. Each method takes its database handle from the
 * helper and never closes it, while cursors it reads itself are closed before returning.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.icbu.ocr.sdk.model.Card;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardDao {

    private static final String TAG = CardDao.class.getSimpleName();

    private MyDBOpenHelper helper;

    public CardDao(Context context) {
        // getHelper returns the process-wide instance, so building many DAOs still shares one open
        // helper.
        helper = MyDBOpenHelper.getHelper(context);
    }

    // The database stays open because the returned cursor still reads from it
    public Cursor queryCursor() {
        SQLiteDatabase db = helper.getReadableDatabase();

        // The caller owns this cursor and has to close it.
        return db.rawQuery("select * from card", null);
    }

    /**
     * Writes the id and memo of every row to the debug log and returns nothing.
     */
    public void rawQuery() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from card", null);

        while (c != null && c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex("id"));
            String memo = c.getString(c.getColumnIndex("memo"));
            Logger.d(TAG, "id : " + id + " memo : " + memo);
        }
        c.close();
    }

    public void deleteCard(long deleteId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The id goes in as a string bind argument; an id with no row deletes nothing and raises
        // no error.
        db.delete("card", "id=?", new String[] {"" + deleteId});
    }

    public void addCard(Card card) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("x_id", card.getX_id());
        values.put("memo", card.getMemo());
        values.put("tag", card.getTag());

        // The id column is left out, so SQLite assigns the next AUTOINCREMENT value, which is
        // returned here and copied back into the card.
        long id = db.insertOrThrow("card", null, values);

        if (id >= 0) {
            // The row id is a long but Card keeps an int, so it is narrowed with intValue.
            card.setId(Long.valueOf(id).intValue());
            Logger.d(TAG, "CipherDB insert success, id: " + id);
        } else {
            Logger.e(TAG, "CipherDB insert error, id: " + id);
        }
    }

    public void updateCardTag(Card card) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", card.getTag());

        // Only tag is written; every other column of the matched row keeps its value.
        db.update("card", values, "id=?", new String[] {"" + card.getId()});
    }

    public void updateCardTag() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", 1);

        // One statement turns every tag 0 into 1; rows with any other tag are untouched.
        db.update("card", values, "tag=?", new String[] {"0"});
    }

    //    状态 0-未上传 1-已上传
    public List<Card> findUnUploadedCard() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from card where tag = ?", new String[] {"0"});
        Card card;
        List<Card> list = new ArrayList<Card>();
        // An empty result leaves the loop at once and returns an empty list, not null.
        while (cursor.moveToNext()) {
            card = new Card();
            card.setId(cursor.getInt(cursor.getColumnIndex("id")));
            card.setX_id(cursor.getString(cursor.getColumnIndex("x_id")));
            card.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            card.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            list.add(card);
            Logger.d(TAG, "Card: " + card.toString());
        }
        cursor.close();

        return list;
    }
}
