/*
 * Message whose only state is content. Content is written to and read from a one-key JSON body
 * through fastjson, and the constructor sets contentType to the studio code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

/**
 * A message of a service window (studio): its content, kept as the body string's "content".
 */
@Id(26)
public class AMPStudioMessage extends AMPMessage {
    private String content;

    public AMPStudioMessage() {
        this.contentType = MessageContentType.studio.code();
    }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    @Override
    public String toThisString() {
        JSONObject json = new JSONObject();
        json.put("content", this.content);
        return json.toJSONString();
    }

    /**
     * A blank body keeps the current content.
     */
    @Override
    public void parseThisString(String body) {
        if (StringUtil.isBlank(body)) {
            return;
        }
        try {
            // A body that parses as a JSON object without "content", such as {"x":1}, leaves
            // content unchanged. Text that fastjson cannot parse throws here and is kept whole as
            // the content.
            JSONObject json = JSONObject.parseObject(body);
            if (json != null && json.containsKey("content")) {
                this.content = json.getString("content");
            }
        } catch (Exception e) {
            this.content = body;
        }
    }
}
