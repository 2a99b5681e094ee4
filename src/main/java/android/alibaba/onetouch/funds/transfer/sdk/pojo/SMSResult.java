/*
 * Parcelable carrier for the channel and type of a sent SMS verification code. writeToParcel
 * writes the two strings in order, and the protected Parcel constructor, called through CREATOR,
 * reads them back in that same order.
 */
package android.alibaba.onetouch.funds.transfer.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 表示短信验证码发送实体结果
 */
public class SMSResult implements Parcelable {
    public String sentChannel;//验证码发送渠道
    public String messageType;//验证码类型

    public SMSResult(){
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sentChannel);
        dest.writeString(this.messageType);
    }

    /**
     * Reads sentChannel before messageType; swapping the order on only one side would exchange the
     * two values after unparceling.
     */
    protected SMSResult(Parcel in) {
        this.sentChannel = in.readString();
        this.messageType = in.readString();
    }

    public static final Parcelable.Creator<SMSResult> CREATOR = new Parcelable.Creator<SMSResult>() {
        @Override
        public SMSResult createFromParcel(Parcel source) {
            return new SMSResult(source);
        }

        @Override
        public SMSResult[] newArray(int size) {
            return new SMSResult[size];
        }
    };
}
