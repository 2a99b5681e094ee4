/*
 * Describes one chat participant, with login ID, contact info, member sequence, display name,
 * portrait paths and several flags, and moves it across Parcels. writeToParcel writes the ten
 * fields in an order that differs from their declaration order, and the Parcel constructor must
 * follow the write order, not the field list. Session embeds two of these, as sender and receiver.
 */
package android.alibaba.inquirybase.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * User information related to chat
 */
public class Owner implements Parcelable {

    public String feedbackDisplayName;

    public String loginId;

    public MemberContactInfo memberContactInfo;

    public String memberSeq;

    public boolean isMe;

    public String originalPortraitPath;

    public boolean goldenSupplier;

    public boolean isGoldenSupplier;

    public boolean isFeedbackOwner;

    public String portraitPath;

    public Owner() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.loginId);
        // writeValue tags the value with its type so that readValue can rebuild it, including
        // null; readValue uses the class loader of MemberContactInfo to find that class.
        dest.writeValue(this.memberContactInfo);
        dest.writeString(this.memberSeq);
        dest.writeString(this.feedbackDisplayName);
        dest.writeByte(this.isMe ? (byte) 1 : (byte) 0);
        dest.writeString(this.originalPortraitPath);
        // goldenSupplier and isGoldenSupplier are separate fields, and each is sent as its own
        // byte.
        dest.writeByte(this.goldenSupplier ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isGoldenSupplier ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFeedbackOwner ? (byte) 1 : (byte) 0);
        dest.writeString(this.portraitPath);
    }

    public Owner(Parcel in) {
        this.loginId = in.readString();
        this.memberContactInfo = (MemberContactInfo) in.readValue(MemberContactInfo.class.getClassLoader());
        this.memberSeq = in.readString();
        this.feedbackDisplayName = in.readString();
        this.isMe = in.readByte() != 0;
        this.originalPortraitPath = in.readString();
        this.goldenSupplier = in.readByte() != 0;
        this.isGoldenSupplier = in.readByte() != 0;
        this.isFeedbackOwner = in.readByte() != 0;
        this.portraitPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Owner> CREATOR = new Creator<Owner>() {
        @Override
        public Owner createFromParcel(Parcel in) {
            return new Owner(in);
        }

        @Override
        public Owner[] newArray(int size) {
            return new Owner[size];
        }
    };

}
