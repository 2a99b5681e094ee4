/*
 * Holds one in-app push message as public string fields, and turns its two numeric fields into
 * ints, with a default whenever the text is empty or not an integer.
 */
package com.alibaba.icbu.app.seller.accs.innerpush.pojo;

import android.text.TextUtils;

import java.io.Serializable;

public class InnerPushObj implements Serializable {
    public String title;

    public String content;

    public String iconUrl;

    public String imgUrl;

    public String lpUrl;

    public String msgId;

    public String showTime;

    public String showType;

    public String supportVersionAndroid;

    /**
     * Parses showTime as a plain integer. A null, empty or non-numeric value such as "3s" falls
     * through to 3000.
     */
    public int getShowTimeAsInt() {
        if (!TextUtils.isEmpty(showTime)) {
            try {
                return Integer.parseInt(showTime);
            } catch (NumberFormatException e) {
            }
        }
        return 3000;
    }

    /**
     * Same parsing as getShowTimeAsInt, but the fallback is 0. For example, "abc" or an empty
     * value returns 0.
     */
    public int getSupportVersionAndroidAsIn() {
        if (!TextUtils.isEmpty(supportVersionAndroid)) {
            try {
                return Integer.parseInt(supportVersionAndroid);
            } catch (NumberFormatException e) {
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        return "InnerPushObj{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", lpUrl='" + lpUrl + '\'' +
                ", msgId='" + msgId + '\'' +
                ", showTime='" + showTime + '\'' +
                ", showType='" + showType + '\'' +
                ", supportVersionAndroid='" + supportVersionAndroid + '\'' +
                '}';
    }
}
