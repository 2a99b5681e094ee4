/*
 * Holds a message of the VideoBoardcast content type with a text content, a urls string and a
 * numeric offset. It converts those three values to and from a JSON object string. toThisString
 * writes the keys content, urls and offset, and parseThisString reads the same keys back, so a key
 * renamed in one method must be renamed in the other.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(21)
public class AMPVBMessage extends AMPMessage {

    private static final long serialVersionUID = -6499734623531979318L;
    private String urls;
    private String content;
    private Long offset;

    static {
        ReportUtil.by(1815461844);
    }

    public AMPVBMessage() {
        super();
        contentType = MessageContentType.VideoBoardcast.code();
    }

    public AMPVBMessage(String content) {
        super();
        contentType = MessageContentType.VideoBoardcast.code();
        this.content = content;
    }

    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toThisString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("content", content);
        jsonObject.put("urls", urls);
        jsonObject.put("offset", offset);
        return jsonObject.toJSONString();
    }

    @Override
    public void parseThisString(String msgStr) {
        try {
            if (StringUtil.isBlank(msgStr)) {
                return;
            }
            JSONObject jsonObject = JSONObject.parseObject(msgStr);
            String content1 = jsonObject.getString("content");
            String urls1 = jsonObject.getString("urls");
            String offsetStr = jsonObject.getString("offset");
            // A blank or absent key leaves the current field untouched, so parsing merges into
            // existing values rather than clearing them.
            if (StringUtil.isNotBlank(content1)) {
                this.content = content1;
            }
            if (StringUtil.isNotBlank(urls1)) {
                this.urls = urls1;
            }
            // getString returns a JSON number as text, so 1200 becomes "1200" and then 1200L. A
            // value such as "abc" throws and the catch ends parsing, but content and urls set
            // above keep their new values.
            if(StringUtil.isNotBlank(offsetStr)) {
                this.offset = Long.parseLong(offsetStr);
            }

        } catch (Exception e) {
        }
    }

}
