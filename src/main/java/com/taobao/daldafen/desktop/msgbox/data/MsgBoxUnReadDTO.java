/*
 * Per-topic unread counts bound by fastjson: each Result pairs a topic and a display name with a
 * count and a notice flag. Data is empty when result is null or has no entries.
 */
package com.taobao.daldafen.desktop.msgbox.data;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.util.List;

public class MsgBoxUnReadDTO extends IMtopData {

    @JSONField(name = "result")
    public List<Result> result;

    @Override public boolean isDataEmpty() {
        return result == null || result.isEmpty();
    }

    public static class Result {

        @JSONField(name = "topic")
        public String topic;
        @JSONField(name = "chineseName")
        public String chineseName;
        @JSONField(name = "needNotice")
        public boolean needNotice;
        @JSONField(name = "number")
        public int number;
    }
}
