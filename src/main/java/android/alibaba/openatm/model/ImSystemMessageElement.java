package android.alibaba.openatm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The body of a system message, with the kind of event it reports.
 */
public interface ImSystemMessageElement extends ImMessageElement {

    /**
     * What a system message reports: a contact was added or a friend request allowed, someone
     * joined or left a group, or another event.
     */
    enum SystemMessageType implements Parcelable {
        _SYSTEM_CONTACT_ADDED_FRIEND,
        _SYSTEM_CONTACT_ALLOW_FRIEND_REQUEST,
        _SYSTEM_TRIBE_ADD,
        _SYSTEM_TRIBE_QUITE,
        _SYSTEM_TRIBE_DELETE,
        _SYSTEM_OTHER;

        public static final Creator<SystemMessageType> CREATOR = new Creator<SystemMessageType>() {
            @Override
            public SystemMessageType createFromParcel(Parcel in) {
                return SystemMessageType.values()[in.readInt()];
            }

            @Override
            public SystemMessageType[] newArray(int size) {
                return new SystemMessageType[size];
            }
        };

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(ordinal());
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    SystemMessageType getSystemMessageType();
}
