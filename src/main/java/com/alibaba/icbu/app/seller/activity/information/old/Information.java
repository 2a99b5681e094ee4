/*
 * Holds one information message built from a JSON object and passed between Android components as
 * a Parcelable. fromJson fills the fields from JSON keys. writeToParcel and CREATOR copy the
 * fields one by one in a single fixed order, and hasContent tells whether the message carries
 * anything worth showing.
 */
package com.alibaba.icbu.app.seller.activity.information.old;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.icbu.app.seller.util.StringUtil;

import org.json.JSONObject;

public class Information implements Parcelable {
    private String content;
    private long time;
    private String image;
    private String id;
    private String title;
    private String enterance;

    /**
     * Maps JSON keys onto fields: icon goes to image, url to enterance and subId to id. Missing
     * string keys become empty strings, a missing or non-numeric time becomes 0, and a null object
     * returns null.
     */
    public static Information fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }

        Information message = new Information();
        message.content = json.optString("content", "");
        message.image = json.optString("icon", "");
        message.title = json.optString("title", "");
        message.enterance = json.optString("url", "");
        message.id = json.optString("subId", "");
        message.time = json.optLong("time");
        return message;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public long getTime() {
        return time;
    }

    public String getEnterance() {
        return enterance;
    }

    /**
     * Title and time are not checked, so a message that has only a title counts as having no
     * content.
     */
    public boolean hasContent() {
        return StringUtil.isNotBlank(id) || StringUtil.isNotBlank(content)
                || StringUtil.isNotBlank(image) || StringUtil.isNotBlank(enterance);
    }


    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            Information info = new Information();
            info.id = in.readString();
            info.title = in.readString();
            info.content = in.readString();
            info.image = in.readString();
            info.time = in.readLong();
            info.enterance = in.readString();
            return info;
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(id);
        out.writeString(title);
        out.writeString(content);
        out.writeString(image);
        out.writeLong(time);
        out.writeString(enterance);
    }
}
