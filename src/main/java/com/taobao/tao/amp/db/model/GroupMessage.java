package com.taobao.tao.amp.db.model;

import com.taobao.tao.amp.db.orm.table.DatabaseTable;

/**
 * The table of group messages: the same columns as {@link ImMessage}.
 */
@DatabaseTable(tableName = "group_message")
public class GroupMessage extends ImMessage {
    private static final long serialVersionUID = 1L;
}
