/*
 * Holds a voice message's url and a Long duration, and converts the pair to and from a JSON object
 * string under the keys url and duration. The constructor sets the inherited contentType to the
 * voice code.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(12)
public class AMPVoiceMessage extends AMPMessage {

    private static final long serialVersionUID = -8689644862258786803L;

    private String url;
    private Long duration;

    static {
        ReportUtil.by(-1114095652);
    }

    public AMPVoiceMessage() {
        super();
        contentType = MessageContentType.voice.code();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    @Override
    public String toThisString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("duration", duration);
        return jsonObject.toJSONString();
    }

    @Override
    public void parseThisString(String msgStr) {

        if (StringUtil.isBlank(msgStr)) {
            return;
        }

        try {

            JSONObject jsonObject = JSONObject.parseObject(msgStr);
            String url1 = jsonObject.getString("url");
            // The duration is read as text, so both 3000 and "3000" become 3000L. A fractional or
            // out-of-range value throws and the catch leaves duration unchanged, while a non-blank
            // url has already been applied.
            String duration1 = jsonObject.getString("duration");

            if (StringUtil.isNotBlank(url1)) {
                this.url = url1;
            }

            if (StringUtil.isNotBlank(duration1)) {
                this.duration = Long.parseLong(duration1);
            }
        } catch (Exception e) {
        }
    }
}
