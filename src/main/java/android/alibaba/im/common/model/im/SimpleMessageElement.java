/*
 * Implements ImMessageElement as a content string with a message type, and carries both through a
 * Parcel. writeToParcel writes the content and then the type. The Parcel constructor, reached
 * through CREATOR, reads them back in that order.
 */
package android.alibaba.im.common.model.im;

import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.Map;

public class SimpleMessageElement implements ImMessageElement {

    private String mContent;
    private MessageType mMessageType;

    public SimpleMessageElement() {
    }

    public SimpleMessageElement(Parcel parcel) {
        mContent = parcel.readString();
        // The type is read with the class loader of MessageType so the Parcel can find its
        // creator.
        mMessageType = parcel.readParcelable(MessageType.class.getClassLoader());
    }

    @Override
    public String content() {
        return mContent;
    }

    @Override
    public MessageType getType() {
        return mMessageType;
    }
    
    public void setContent(String content) {
        mContent = content;
    }

    public void setMessageType(MessageType messageType) {
        mMessageType = messageType;
    }

    /**
     * Both extra maps are the shared empty map, which cannot be modified; a caller that puts into
     * it gets UnsupportedOperationException.
     */
    @Override
    public Map<String, String> getExtraInfo() {
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getLocalExtra() {
        return Collections.emptyMap();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeParcelable(mMessageType, flags);
    }

    public static final Parcelable.Creator<SimpleMessageElement> CREATOR = new Parcelable.Creator<SimpleMessageElement>() {
        @Override
        public SimpleMessageElement createFromParcel(Parcel in) {
            return new SimpleMessageElement(in);
        }

        @Override
        public SimpleMessageElement[] newArray(int size) {
            return new SimpleMessageElement[size];
        }
    };
}
