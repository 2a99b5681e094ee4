/*
 * Represents a tribe as an ImTribe value that holds an id, a user profile and a message receive
 * type, and can be sent through an Android Parcel. The fluent setters fill the id and profile, and
 * the id is then reported by getId, getLoginId and getLongLoginId alike. The app key, ali id,
 * block and online queries return fixed defaults. The Parcel constructor reads the fields back in
 * the order writeToParcel writes them.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImTribe;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.model.ImUserProfile;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImTribe implements ImTribe {
    private String mId;
    private ImUserProfile mImUserProfile;
    /**
     * Stays 0 until setMessageReceiveType is called, and is what getReceiveState reports.
     */
    private int messageReceiveType;

    public WxImTribe() {
    }

    @Override
    public String getAliId() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public boolean isBlock() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public WxImTribe setId(String id) {
        mId = id;
        return this;
    }

    public WxImTribe setImUserProfile(ImUserProfile imUserProfile){
        mImUserProfile = imUserProfile;
        return this;
    }


    /**
     * Returns the same mId as getId and getLongLoginId, so all three ids always match for a tribe.
     */
    @Override
    public String getLoginId() {
        return mId;
    }

    @Override
    public String getLongLoginId() {
        return mId;
    }

    @Override
    public ImUserProfile getUserProfile() {
        return mImUserProfile;
    }

    @Override
    public int getReceiveState() {
        return messageReceiveType;
    }

    @Override
    public ImUser.UserType getType() {
        return ImUser.UserType._TYPE_TRIBE;
    }

    @Override
    public String getId() {
        return mId;
    }

    public void setMessageReceiveType(int messageReceiveType) {
        this.messageReceiveType = messageReceiveType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here (id, profile, receive type) must match the reads in the Parcel
        // constructor, or fields are read into the wrong slots.
        dest.writeString(this.mId);
        dest.writeParcelable(this.mImUserProfile, flags);
        dest.writeInt(this.messageReceiveType);
    }

    protected WxImTribe(Parcel in) {
        this.mId = in.readString();
        // The ImUserProfile class loader lets the concrete profile class be resolved, and a null
        // profile written by writeParcelable comes back as null.
        this.mImUserProfile = in.readParcelable(ImUserProfile.class.getClassLoader());
        this.messageReceiveType = in.readInt();
    }

    /**
     * Parcelable needs this Creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<WxImTribe> CREATOR = new Parcelable.Creator<WxImTribe>() {
        @Override
        public WxImTribe createFromParcel(Parcel source) {
            return new WxImTribe(source);
        }

        @Override
        public WxImTribe[] newArray(int size) {
            return new WxImTribe[size];
        }
    };
}
