/*
 * A message element of the system kind that adds a SystemMessageType to the data of
 * AtmMessageElement. The type is set to system in the no-arg constructor, and getType returns
 * system in any case. Parceling writes the parent's fields through super first and then the system
 * type, and the Parcel constructor reads them back in that order.
 */
package com.alibaba.openatm.openim.model;

import android.os.Parcel;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.alibaba.openatm.openim.model.AtmMessageElement;

public class WxImSystemMessageElement extends AtmMessageElement implements ImSystemMessageElement {

    private SystemMessageType mSystemMessageType;

    public WxImSystemMessageElement() {
        setType(ImMessageElement.MessageType._TYPE_SYSTEM);
    }

    @Override
    public SystemMessageType getSystemMessageType() {
        return mSystemMessageType;
    }

    public void setSystemMessageType(SystemMessageType mSystemMessageType) {
        this.mSystemMessageType = mSystemMessageType;
    }

    @Override
    public ImMessageElement.MessageType getType() {
        // Returns the constant and ignores whatever setType stored.
        return ImMessageElement.MessageType._TYPE_SYSTEM;
    }

    public static final Creator<WxImSystemMessageElement> CREATOR = new Creator<WxImSystemMessageElement>() {
        @Override
        public WxImSystemMessageElement createFromParcel(Parcel in) {
            return new WxImSystemMessageElement(in);
        }

        @Override
        public WxImSystemMessageElement[] newArray(int size) {
            return new WxImSystemMessageElement[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields must go first, because the Parcel constructor calls super(in) before
        // reading the system type.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(mSystemMessageType, flags);
    }

    public WxImSystemMessageElement(Parcel in) {
        super(in);
        // A null written by writeParcelable reads back as null.
        mSystemMessageType = in.readParcelable(SystemMessageType.class.getClassLoader());
    }
}
