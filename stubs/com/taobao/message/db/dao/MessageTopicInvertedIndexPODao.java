// Stand-in for the message kit SDK: MessageTopicInvertedIndexPODao, written from what the program's callers use.
package com.taobao.message.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.taobao.message.db.model.MessageTopicInvertedIndexPO;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** greenDAO access to the table MESSAGE_TOPIC_INVERTED_INDEX. */
public class MessageTopicInvertedIndexPODao extends AbstractDao<MessageTopicInvertedIndexPO, Long> {

    public static final String TABLENAME = "MESSAGE_TOPIC_INVERTED_INDEX";

    /** The columns, in the order of the table. */
    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property MsgId = new Property(1, String.class, "msgId", false, "MSG_ID");
        public static final Property Topic = new Property(2, String.class, "topic", false, "TOPIC");
        public static final Property SendTime = new Property(3, Long.class, "sendTime", false, "SEND_TIME");
    }

    public MessageTopicInvertedIndexPODao(DaoConfig config) {
        super(config);
    }

    public MessageTopicInvertedIndexPODao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"MSG_ID\" TEXT," +
                "\"TOPIC\" TEXT," +
                "\"SEND_TIME\" INTEGER);");
        db.execSQL("CREATE INDEX " + constraint + "IDX_" + TABLENAME + "_TOPIC_SEND_TIME ON \"" + TABLENAME + "\"" +
                " (\"TOPIC\" ASC,\"SEND_TIME\" DESC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"" + TABLENAME + "\"");
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, MessageTopicInvertedIndexPO entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(4, sendTime);
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, MessageTopicInvertedIndexPO entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(2, msgId);
        }
        String topic = entity.getTopic();
        if (topic != null) {
            stmt.bindString(3, topic);
        }
        Long sendTime = entity.getSendTime();
        if (sendTime != null) {
            stmt.bindLong(4, sendTime);
        }
    }

    @Override
    protected Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset) ? null : cursor.getLong(offset);
    }

    @Override
    protected MessageTopicInvertedIndexPO readEntity(Cursor cursor, int offset) {
        return new MessageTopicInvertedIndexPO(
                cursor.isNull(offset) ? null : cursor.getLong(offset),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected void readEntity(Cursor cursor, MessageTopicInvertedIndexPO entity, int offset) {
        entity.setId(cursor.isNull(offset) ? null : cursor.getLong(offset));
        entity.setMsgId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTopic(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
    }

    @Override
    protected Long updateKeyAfterInsert(MessageTopicInvertedIndexPO entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected Long getKey(MessageTopicInvertedIndexPO entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected boolean hasKey(MessageTopicInvertedIndexPO entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
