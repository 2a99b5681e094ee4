/*
 * Extends ChatFile with download and preview URL strings. It appends them after the parent's
 * parcel data and reads them back once the parent constructor has consumed its part.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.mobileim.kit.chat.oss.ChatFile;

public class ChatFileInfo extends ChatFile {

    public String downloadUrl;
    public String previewUrl;

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // super must write first, and the two URLs follow in this order. The Parcel constructor
        // reads in the same sequence, so reordering either side would misread the fields.
        super.writeToParcel(dest, flags);
        dest.writeString(downloadUrl);
        dest.writeString(previewUrl);
    }

    protected ChatFileInfo(Parcel in) {
        super(in);
        downloadUrl = in.readString();
        previewUrl = in.readString();
    }

    /**
     * ChatFileDetail's readParcelable call uses this CREATOR to rebuild a ChatFileInfo with both
     * URLs.
     */
    public static final Parcelable.Creator<ChatFileInfo> CREATOR = new Parcelable.Creator<ChatFileInfo>() {
        @Override
        public ChatFileInfo createFromParcel(Parcel in) {
            return new ChatFileInfo(in);
        }

        @Override
        public ChatFileInfo[] newArray(int size) {
            return new ChatFileInfo[size];
        }
    };
}
