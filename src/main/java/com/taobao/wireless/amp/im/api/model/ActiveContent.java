/*
 * Describes one activity span of text by a start index, a length, the text and a url, and stores
 * lists of such spans as a JSON array string. toJson wraps a single span in a one-element array,
 * and appendToJsonList parses an existing array and adds one span to it. parseList turns array
 * text back into objects, or gives null.
 */
package com.taobao.wireless.amp.im.api.model;

import com.alibaba.fastjson.JSON;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.wireless.amp.im.api.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动内容体
 */
public class ActiveContent {
    private int index;
    private int length;
    private String text;
    private String url;

    static {
        ReportUtil.by(-1564434218);
    }

    public ActiveContent() {
    }

    public ActiveContent(int index, String text, String url) {
        this.index = index;
        this.text = text;
        // The length is derived only here: "ab" gives 2 and null gives 0. setText does not update
        // it, so a caller that changes the text must set the length too.
        this.length = text != null ? text.length() : 0;
        this.url = url;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 序列化成json
    public String toJson() {
        List<ActiveContent> activeContents = new ArrayList<>();
        activeContents.add(this);
        return JSON.toJSONString(activeContents);
    }


    // 将数据添加到已有的json
    public static String appendToJsonList(String orignialActiveContentJson, ActiveContent content) {
        // parseList returns null for empty or unparseable text. In that case an original of "" or
        // of malformed text is replaced by an array that holds only the new span.
        List<ActiveContent> contentList = parseList(orignialActiveContentJson);
        if (contentList == null) {
            contentList = new ArrayList<>();
        }
        contentList.add(content);
        return JSON.toJSONString(contentList);
    }

    //解析json数据json
    public static List<ActiveContent> parseList(String activeContent) {
        try {
            if (StringUtil.isNotEmpty(activeContent)) {
                return JSON.parseArray(activeContent, ActiveContent.class);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
    }
}
