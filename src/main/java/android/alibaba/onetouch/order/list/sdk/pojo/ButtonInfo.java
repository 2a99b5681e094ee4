/*
 * Carries a button's name and its strong and show flags between components as a Parcelable;
 * OrderListItem holds four of these.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class ButtonInfo implements Parcelable {


    public boolean strong;
    public String name;
    public boolean show;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as one byte each, 1 or 0, and are read back as nonzero. The field order
        // here must match the Parcel constructor.
        dest.writeByte(this.strong ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeByte((byte) (show ? 1 : 0));
    }

    public ButtonInfo() {
    }

    protected ButtonInfo(Parcel in) {
        this.strong = in.readByte() != 0;
        this.name = in.readString();
        this.show = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ButtonInfo> CREATOR = new Parcelable.Creator<ButtonInfo>() {
        @Override
        public ButtonInfo createFromParcel(Parcel source) {
            return new ButtonInfo(source);
        }

        @Override
        public ButtonInfo[] newArray(int size) {
            return new ButtonInfo[size];
        }
    };
}
