/*
 * Stores and loads rows of the card_face table through the shared MyDBOpenHelper instance, in the
 * same pattern as the card DAO. Three columns, file_server_name, old_json and modify_json, pass
 * through AppSecuriry's dynamicEncrypt on insert and dynamicDecrypt on read. The table therefore
 * holds only what dynamicEncrypt returns for them, and queryCursor and rawQuery show those stored
 * values as they are. The tag column tracks upload state: findUnUploadedCardFace returns rows with
 * tag 0, and updateCardFaceTag either sets one row's tag or moves every 0 row to 1.
 */
package com.alibaba.icbu.ocr.sdk.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.icbu.ocr.sdk.model.CardFace;
import com.alibaba.icbu.ocr.sdk.security.AppSecuriry;
import com.alibaba.icbu.app.seller.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class CardFaceDao {

    private static final String TAG = CardFaceDao.class.getSimpleName();

    private MyDBOpenHelper helper;

    public CardFaceDao(Context context) {
        helper = MyDBOpenHelper.getHelper(context);
    }

    // The database stays open because the returned cursor still reads from it
    public Cursor queryCursor() {
        // The caller owns this cursor and has to close it.
        SQLiteDatabase db = helper.getReadableDatabase();

        return db.rawQuery("select * from card_face", null);
    }

    /**
     * Logs the id and memo of every row at debug level and returns nothing.
     */
    public void rawQuery() {
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor c = db.rawQuery("select * from card_face", null);

        while (c != null && c.moveToNext()) {
            long id = c.getLong(c.getColumnIndex("id"));
            String memo = c.getString(c.getColumnIndex("memo"));
            Logger.d(TAG, "id : " + id + " memo : " + memo);
        }
        c.close();
    }

    public void deleteCardFace(long deleteId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.delete("card_face", "id=?", new String[] {"" + deleteId});
    }

    public void addCardFace(CardFace cardFace) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The schema declares card_id INTEGER but it is read back with getString, so SQLite's type
        // affinity stores numeric text as an integer and getString turns it back into text.
        values.put("card_id", cardFace.getCard_id());
        // Both dates are read back with getLong, so they stay whole numbers in the table.
        values.put("add_date", cardFace.getAdd_date());
        values.put("modify_date", cardFace.getModify_date());
        // Each of these three columns is encrypted on its own; the matching dynamicDecrypt calls
        // in findUnUploadedCardFace must stay in step with them, or stored rows no longer read
        // back as their original text.
        values.put("file_server_name", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getFile_server_name()));
        // The file paths are stored as given, without encryption.
        values.put("raw_path", cardFace.getRawPath());
        values.put("compressed_path", cardFace.getCompressedPath());
        values.put("old_json", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getOld_json()));
        values.put("modify_json", AppSecuriry.getInstance().dynamicEncrypt(cardFace.getModify_json()));
        values.put("extra", cardFace.getExtra());
        values.put("memo", cardFace.getMemo());
        values.put("tag", cardFace.getTag());

        // The id column is omitted, so SQLite assigns the next AUTOINCREMENT value and returns it
        // here.
        long id = db.insertOrThrow("card_face", null, values);

        if (id >= 0) {
            // The long row id is narrowed to the int that CardFace keeps.
            cardFace.setId(Long.valueOf(id).intValue());
            Logger.d(TAG, "CipherDB insert success, id: " + id);
        } else {
            Logger.e(TAG, "CipherDB insert error, id: " + id);
        }
    }

    public void updateCardFaceTag(CardFace cardFace) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", cardFace.getTag());

        // Only tag is written; the row is matched by the CardFace's id.
        db.update("card_face", values, "id=?", new String[] {"" + cardFace.getId()});
    }

    public void updateCardFaceTag() {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("tag", 1);

        // One statement turns every tag 0 into 1; rows with any other tag are untouched.
        db.update("card_face", values, "tag=?", new String[] {"0"});
    }

    //    状态 0-未上传 1-已上传
    public List<CardFace> findUnUploadedCardFace() {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Only rows with tag 0 are read, so a row whose tag was set to 1 is not returned again.
        Cursor cursor = db.rawQuery("select * from card_face where tag = ?", new String[] {"0"});
        CardFace cardFace;
        List<CardFace> list = new ArrayList<CardFace>();
        // An empty result leaves the loop at once and returns an empty list, not null.
        while (cursor.moveToNext()) {
            cardFace = new CardFace();
            cardFace.setId(cursor.getInt(cursor.getColumnIndex("id")));
            cardFace.setCard_id(cursor.getString(cursor.getColumnIndex("card_id")));
            cardFace.setAdd_date(cursor.getLong(cursor.getColumnIndex("add_date")));
            cardFace.setModify_date(cursor.getLong(cursor.getColumnIndex("modify_date")));
            // Decryption mirrors the three encrypted columns in addCardFace; every other column is
            // copied as stored.
            cardFace.setFile_server_name(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("file_server_name"))));
            cardFace.setRawPath(cursor.getString(cursor.getColumnIndex("raw_path")));
            cardFace.setCompressedPath(cursor.getString(cursor.getColumnIndex("compressed_path")));
            cardFace.setOld_json(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("old_json"))));
            cardFace.setModify_json(AppSecuriry.getInstance().dynamicDecrypt(cursor.getString(cursor.getColumnIndex("modify_json"))));
            cardFace.setExtra(cursor.getString(cursor.getColumnIndex("extra")));
            cardFace.setMemo(cursor.getString(cursor.getColumnIndex("memo")));
            cardFace.setTag(cursor.getInt(cursor.getColumnIndex("tag")));
            list.add(cardFace);
            Logger.d(TAG, "CardFace: " + cardFace.toString());
        }
        cursor.close();

        return list;
    }
}
