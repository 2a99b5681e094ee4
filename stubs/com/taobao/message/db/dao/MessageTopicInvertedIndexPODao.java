// Stand-in for the message kit SDK: MessageTopicInvertedIndexPODao, written from what the program's callers use.
package com.taobao.message.db.dao;

public class MessageTopicInvertedIndexPODao {
    public static String Properties = "Properties";
    public void saveInTx(java.util.List<com.taobao.message.db.model.MessageTopicInvertedIndexPO> arg0) {}
}
