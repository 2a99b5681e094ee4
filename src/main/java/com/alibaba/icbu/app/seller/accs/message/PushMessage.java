package com.alibaba.icbu.app.seller.accs.message;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * A message of the push channel: what the notification shows (title, text, ticker, badge count)
 * and the business extras under "exts".
 */
public class PushMessage implements Serializable {

    @JSONField(name = "title")
    public String title;

    @JSONField(name = "text")
    public String text;

    @JSONField(name = "ticker")
    public String ticker;

    @JSONField(name = "badge")
    public int badge;

    @JSONField(name = "exts")
    public PushMessageExts exts;

    /**
     * A no-argument constructor lets fastjson create the object before it fills the fields.
     */
    public PushMessage() {
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getTicker() {
        return ticker;
    }

    public int getBadge() {
        return badge;
    }

    public PushMessageExts getExts() {
        return exts;
    }
}
