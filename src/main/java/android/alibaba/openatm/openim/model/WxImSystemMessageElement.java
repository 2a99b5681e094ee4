/*
 * A message element for system messages that adds a SystemMessageType to AtmMessageElement.
 * getType is overridden to always answer _TYPE_SYSTEM, whatever type the parent stores. Parceling
 * writes the parent's data first and appends the system type after it.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImSystemMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImSystemMessageElement extends AtmMessageElement implements ImSystemMessageElement {

    /**
     * Null until setSystemMessageType is called or a value is read from a parcel.
     */
    private ImSystemMessageElement.SystemMessageType mSystemMessageType;

    public WxImSystemMessageElement() {
        super();
        this.setType(ImMessageElement.MessageType._TYPE_SYSTEM);
    }

    @Override
    public ImSystemMessageElement.SystemMessageType getSystemMessageType() {
        return mSystemMessageType;
    }

    public void setSystemMessageType(ImSystemMessageElement.SystemMessageType systemMessageType) {
        this.mSystemMessageType = systemMessageType;
    }

    @Override
    public ImMessageElement.MessageType getType() {
        // Fixed answer, so a setType call on this element does not change what this getter
        // returns.
        return ImMessageElement.MessageType._TYPE_SYSTEM;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<WxImSystemMessageElement> CREATOR = new Parcelable.Creator<WxImSystemMessageElement>() {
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
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data must come first and the system type last, because the Parcel
        // constructor calls super(in) before it reads the type.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mSystemMessageType, flags);
    }

    public WxImSystemMessageElement(Parcel in) {
        super(in);
        // Read with the SystemMessageType class loader, and a type written as null reads back as
        // null.
        mSystemMessageType = in.readParcelable(ImSystemMessageElement.SystemMessageType.class.getClassLoader());
    }

}
