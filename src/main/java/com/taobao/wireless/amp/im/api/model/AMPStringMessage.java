package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * A text message: the text (content) and the links found in it (urls, comma separated). The body
 * string is a JSON object with both.
 */
@Id(10)
public class AMPStringMessage extends AMPMessage {
    private String content;
    private String urls;

    public AMPStringMessage() {
        this.contentType = MessageContentType.text.code();
    }

    public AMPStringMessage(String content) {
        this.contentType = MessageContentType.text.code();
        this.content = content;
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getUrls() { return urls; }
    public void setUrls(String urls) { this.urls = urls; }

    @Override
    public String toThisString() {
        JSONObject json = new JSONObject();
        json.put("content", this.content);
        json.put("urls", this.urls);
        return json.toJSONString();
    }

    /**
     * A blank body keeps the current values; a body that is no JSON object is taken as the text.
     */
    @Override
    public void parseThisString(String body) {
        if (StringUtil.isBlank(body)) {
            return;
        }
        try {
            JSONObject json = JSONObject.parseObject(body);
            if (json == null) {
                this.content = body;
                return;
            }
            if (json.containsKey("content")) {
                this.content = json.getString("content");
            }
            if (json.containsKey("urls")) {
                this.urls = json.getString("urls");
            }
        } catch (Exception e) {
            this.content = body;
        }
    }
}
