/*
 * Holds one participant of a session: account ids, icon, name, login id, and flags for whether the
 * person is the current user or from the current user's company. It is Parcelable, writing five
 * strings then two flag bytes and reading them back in the same order.
 */
package android.alibaba.inquirybase.pojo.inquiry;

import android.os.Parcel;
import android.os.Parcelable;

public class SessionPersonBean implements Parcelable {

    public String accountId;
    public String icon;
    public String name;
    public String vaccountId;
    public String loginId;
    public boolean self;
    public boolean selfCompany;

    public SessionPersonBean() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountId);
        dest.writeString(this.icon);
        dest.writeString(this.name);
        dest.writeString(this.vaccountId);
        dest.writeString(this.loginId);
        // Each flag is one byte, 1 for true and 0 for false; self comes before selfCompany.
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeByte(this.selfCompany ? (byte) 1 : (byte) 0);
    }

    public SessionPersonBean(android.os.Parcel in) {
        this.accountId = in.readString();
        this.icon = in.readString();
        this.name = in.readString();
        this.vaccountId = in.readString();
        this.loginId = in.readString();
        // A nonzero byte means true; reading selfCompany before self would swap the flags.
        this.self = in.readByte() != 0;
        this.selfCompany = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SessionPersonBean> CREATOR = new Creator<SessionPersonBean>() {

        @Override
        public SessionPersonBean createFromParcel(android.os.Parcel source) {
            return new SessionPersonBean(source);
        }

        @Override
        public SessionPersonBean[] newArray(int size) {
            return new SessionPersonBean[size];
        }
    };

}
