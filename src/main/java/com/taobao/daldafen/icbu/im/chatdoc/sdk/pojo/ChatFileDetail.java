/*
 * Parcelable pair of a scan-result string and a ChatFileInfo. writeToParcel writes them in a fixed
 * order, and the Parcel constructor reads them back in that same order.
 */
package com.taobao.daldafen.icbu.im.chatdoc.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ChatFileDetail implements Parcelable{
    public String scanResult;
    public ChatFileInfo fileInfo;

    /**
     * The reads must mirror writeToParcel: scanResult first, then fileInfo. Passing ChatFileInfo's
     * class loader lets readParcelable find that class's CREATOR.
     */
    protected ChatFileDetail(Parcel in) {
        scanResult = in.readString();
        fileInfo = in.readParcelable(ChatFileInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scanResult);
        dest.writeParcelable(fileInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild instances. No public constructor is declared, so unparceling
     * is how instances are produced here.
     */
    public static final Creator<ChatFileDetail> CREATOR = new Creator<ChatFileDetail>() {
        @Override
        public ChatFileDetail createFromParcel(Parcel in) {
            return new ChatFileDetail(in);
        }

        @Override
        public ChatFileDetail[] newArray(int size) {
            return new ChatFileDetail[size];
        }
    };
}
