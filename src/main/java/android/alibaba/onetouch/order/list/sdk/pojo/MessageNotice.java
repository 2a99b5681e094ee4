/*
 * Parsed result of sendMessageNotice, holding a nullable Boolean success flag that can be passed
 * through a Parcel.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageNotice implements Parcelable{
    Boolean isSuccess;//是否发送成功


    public Boolean getSuccess() {
        return isSuccess;
    }

    public void setSuccess(Boolean success) {
        isSuccess = success;
    }



    public MessageNotice() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue keeps all three states: a null flag survives the round trip and getSuccess
        // returns null rather than false. Callers must check for null before unboxing.
        dest.writeValue(this.isSuccess);
    }

    protected MessageNotice(Parcel in) {
        this.isSuccess = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    public static final Parcelable.Creator<MessageNotice> CREATOR = new Parcelable.Creator<MessageNotice>() {
        @Override
        public MessageNotice createFromParcel(Parcel source) {
            return new MessageNotice(source);
        }

        @Override
        public MessageNotice[] newArray(int size) {
            return new MessageNotice[size];
        }
    };
}
