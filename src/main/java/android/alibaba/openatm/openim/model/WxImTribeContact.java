/*
 * Adds a tribe role and a tribe nickname to a WxImContact and carries both through a Parcel after
 * the parent's own fields.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImTribeContact;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImTribeContact extends WxImContact implements ImTribeContact {
    /**
     * A new instance reports role 4 until setTribeRole is called, including when built with the
     * no-argument constructor.
     */
    private int mTribeRole = 4;

    private String mTribeNick;

    public WxImTribeContact() {
    }

    protected WxImTribeContact(Parcel in) {
        // The parent's fields are read first, because writeToParcel writes them first through
        // super before the role and nickname.
        super(in);
        this.mTribeRole = in.readInt();
        this.mTribeNick = in.readString();
    }

    @Override
    public int getTribeRole() {
        return mTribeRole;
    }

    @Override
    public String getTribeNick() {
        return mTribeNick;
    }

    public void setTribeRole(int tribeRole) {
        this.mTribeRole = tribeRole;
    }

    public void setTribeNick(String tribeNick) {
        this.mTribeNick = tribeNick;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first, and the role and nickname must keep this order to
        // match the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mTribeRole);
        dest.writeString(this.mTribeNick);
    }

    /**
     * Builds the subclass from a Parcel, so both the contact fields and the tribe fields are
     * restored.
     */
    public static final Parcelable.Creator<WxImTribeContact> CREATOR = new Parcelable.Creator<WxImTribeContact>() {
        @Override
        public WxImTribeContact createFromParcel(Parcel source) {
            return new WxImTribeContact(source);
        }

        @Override
        public WxImTribeContact[] newArray(int size) {
            return new WxImTribeContact[size];
        }
    };
}
