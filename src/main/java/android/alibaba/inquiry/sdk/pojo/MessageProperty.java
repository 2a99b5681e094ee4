/*
 * Holds four optional string properties of a message and carries them as a Parcelable.
 * writeToParcel and the protected Parcel constructor move language, orderQuantity, option and
 * follow in that single order, and CREATOR calls the constructor when the framework unparcels.
 */
package android.alibaba.inquiry.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 根据content返回结果（该类的或者不是以该类的信息返回），判断"询盘"类型，具体属性，
 */
public class MessageProperty implements Parcelable {

    public String language;
    public String orderQuantity;
    public String option;
    public String follow;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the read order in the Parcel constructor; each string may be
        // null.
        dest.writeString(language);
        dest.writeString(orderQuantity);
        dest.writeString(option);
        dest.writeString(follow);
    }

    public MessageProperty() {
    }

    protected MessageProperty(Parcel in) {
        language = in.readString();
        orderQuantity = in.readString();
        option = in.readString();
        follow = in.readString();
    }

    public static final Parcelable.Creator<MessageProperty> CREATOR = new Parcelable.Creator<MessageProperty>() {
        @Override
        public MessageProperty createFromParcel(Parcel source) {
            return new MessageProperty(source);
        }

        @Override
        public MessageProperty[] newArray(int size) {
            return new MessageProperty[size];
        }
    };
}
