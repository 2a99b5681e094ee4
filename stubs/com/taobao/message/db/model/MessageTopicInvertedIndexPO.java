// Stand-in for the message kit SDK: MessageTopicInvertedIndexPO, written from what the program's callers use.
package com.taobao.message.db.model;

public class MessageTopicInvertedIndexPO {
}
