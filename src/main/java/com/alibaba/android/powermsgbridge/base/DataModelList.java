package com.alibaba.android.powermsgbridge.base;

import com.alibaba.fastjson.JSONObject;

/**
 * The pushed live messages, as the message server sends them in JSON.
 */
public class DataModelList {

    /**
     * One pushed message: its sequence in the channel, its id, its kind (0 and 1 notices with
     * components, 2 comments, 3 room status), its payload and the texts its keys stand for.
     */
    public static class DataModel {
        public long seq;
        public String msgId;
        public int liveMsgType;
        public Object liveMsgInfo;
        public JSONObject mcmsMap;
    }
}
