/*
 * Holds four text properties of a message and copies them through a Parcel in the order language,
 * order quantity, option, follow.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageProperty implements Parcelable {

    public String language;
    public String orderQuantity;
    public String option;
    public String follow;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.orderQuantity);
        dest.writeString(this.option);
        dest.writeString(this.follow);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public MessageProperty() {
    }

    /**
     * Must read the four strings in the same order writeToParcel wrote them.
     * InquiryDetailSessionBean writes this object with writeValue, whose matching readValue
     * reaches this constructor through CREATOR.
     */
    public MessageProperty(Parcel in) {
        this.language = in.readString();
        this.orderQuantity = in.readString();
        this.option = in.readString();
        this.follow = in.readString();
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
