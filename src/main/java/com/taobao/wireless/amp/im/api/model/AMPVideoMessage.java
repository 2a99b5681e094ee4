/*
 * Holds a video message as four integer values (size, duration, height and width) and three
 * strings (pic, url and text). It converts them to and from a JSON object string, using keys named
 * like the fields. The constructor sets the inherited contentType to the video code. toThisString
 * and parseThisString must use the same seven keys for a message to survive a round trip.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSONObject;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.annotation.Id;
import com.taobao.wireless.amp.im.api.enu.MessageContentType;
import com.taobao.wireless.amp.im.api.util.StringUtil;

@Id(32)
public class AMPVideoMessage extends AMPMessage {

    private static final long serialVersionUID = 8797586644294422170L;
    private Integer size;
    private Integer duration;
    private Integer height;
    private Integer width;
    private String pic;
    private String url;
    private String text;

    static {
        ReportUtil.by(-1306429325);
    }

    public AMPVideoMessage() {
        super();
        contentType = MessageContentType.video.code();

    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toThisString() {

        // fastjson leaves keys whose value is null out of the text by default, so unset fields are
        // absent rather than written as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("size", size);
        jsonObject.put("duration", duration);
        jsonObject.put("height", height);
        jsonObject.put("width", width);
        jsonObject.put("pic", pic);
        jsonObject.put("url", url);
        jsonObject.put("text", text);
        return jsonObject.toJSONString();
    }

    @Override
    public void parseThisString(String msgStr) {

        // A blank input returns before parsing and leaves every field as it was.
        if (StringUtil.isBlank(msgStr)) {
            return;
        }

        try {
            JSONObject jsonObject = JSONObject.parseObject(msgStr);

            // Each value is first read as text, so a JSON number such as 640 and a string such as
            // "640" parse the same way below.
            String sizestr = jsonObject.getString("size");
            String durationstr = jsonObject.getString("duration");
            String heightstr = jsonObject.getString("height");
            String widthstr = jsonObject.getString("width");
            String pic1 = jsonObject.getString("pic");
            String url1 = jsonObject.getString("url");
            String text1 = jsonObject.getString("text");

            // The assignments run in this order, so one malformed number stops the rest. With
            // "size":"12.5", parseInt throws, the catch ends the method, and duration through text
            // stay unset even if they are valid.
            if (StringUtil.isNotBlank(sizestr)) {
                this.size = Integer.parseInt(sizestr);
            }

            if (StringUtil.isNotBlank(durationstr)) {
                this.duration = Integer.parseInt(durationstr);
            }

            if (StringUtil.isNotBlank(heightstr)) {
                this.height = Integer.parseInt(heightstr);
            }

            if (StringUtil.isNotBlank(widthstr)) {
                this.width = Integer.parseInt(widthstr);
            }

            // A blank string never overwrites, so a string field cannot be cleared by parsing.
            if (StringUtil.isNotBlank(pic1)) {
                this.pic = pic1;
            }

            if (StringUtil.isNotBlank(url1)) {
                this.url = url1;
            }

            if (StringUtil.isNotBlank(text1)) {
                this.text = text1;
            }

        } catch (Exception e) {
        }

    }
}
