/*
 * Base IM message element that stores a type, text content and two string maps. It implements
 * Parcelable so elements can be passed between Android components. Subclasses add media fields and
 * extend the parcel layout by calling super first in both directions. The type can be set directly
 * or from a raw integer code through setType(int), which returns the element for chaining.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.HashMap;
import java.util.Map;

public class WxImMessageElement implements ImMessageElement {
    static {
        ReportUtil.by(-1286747729);
        ReportUtil.by(-1949782255);
    }

    /**
     * Stored type; subclasses that override getType() ignore it when reporting, but it is still
     * parceled.
     */
    private MessageType mType;
    private String mContent;
    private Map<String, String> mExtraInfo;
    private Map<String, String> mLocalExtra;

    /**
     * Defaults to text; subclasses that don't set a type keep this stored value.
     */
    public WxImMessageElement() {
        mType = ImMessageElement.MessageType._TYPE_TEXT;
    }

    public WxImMessageElement(String content) {
        mType = ImMessageElement.MessageType._TYPE_TEXT;
        mContent = content;
    }

    public WxImMessageElement(String content, MessageType type) {
        mContent = content;
        mType = type;
    }

    // Maps the raw message type code to a MessageType
    public WxImMessageElement setType(int type) {
        // Codes -3 and -1 map to system; -2, 0 and any unlisted code map to text; 1 maps to image,
        // 2 to audio and 3 to video. Example: setType(7) yields text.
        switch (type) {
            case -3: {
                mType = ImMessageElement.MessageType._TYPE_SYSTEM;
            } break;

            case -2: {
                mType = ImMessageElement.MessageType._TYPE_TEXT;
            } break;

            case -1: {
                mType = ImMessageElement.MessageType._TYPE_SYSTEM;
            } break;

            case 0: {
                mType = ImMessageElement.MessageType._TYPE_TEXT;
            } break;

            case 1: {
                mType = ImMessageElement.MessageType._TYPE_IMAGE;
            } break;

            case 2: {
                mType = ImMessageElement.MessageType._TYPE_AUDIO;
            } break;

            case 3: {
                mType = ImMessageElement.MessageType._TYPE_VIDEO;
            } break;

            default: {
                mType = ImMessageElement.MessageType._TYPE_TEXT;
            } break;
        }
        // Returned for chaining, e.g. new WxImMessageElement(s).setType(1).
        return this;
    }

    public void setType(MessageType type) {
        mType = type;
    }

    @Override
    public String content() {
        return mContent;
    }

    @Override
    public Map<String, String> getExtraInfo() {
        return mExtraInfo;
    }

    @Override
    public void setExtraInfo(Map<String, String> extraInfo) {
        mExtraInfo = extraInfo;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public MessageType getType() {
        return mType;
    }

    @Override
    public Map<String, String> getLocalExtra() {
        return mLocalExtra;
    }

    public void setLocalExtra(Map<String, String> localExtra) {
        mLocalExtra = localExtra;
    }

    /**
     * Creator for plain base elements; each subclass declares its own.
     */
    public static final Parcelable.Creator<WxImMessageElement> CREATOR = new Parcelable.Creator<WxImMessageElement>() {
        @Override
        public WxImMessageElement createFromParcel(Parcel in) {
            return new WxImMessageElement(in);
        }

        @Override
        public WxImMessageElement[] newArray(int size) {
            return new WxImMessageElement[size];
        }
    };

    /**
     * Reads content, type, extra info and local extra in the order writeToParcel writes them. Both
     * maps are fresh HashMaps filled from the parcel, so they are non-null after this constructor.
     */
    public WxImMessageElement(Parcel in) {
        mContent = in.readString();
        mType = in.readParcelable(MessageType.class.getClassLoader());
        mExtraInfo = new HashMap<>();
        in.readMap(mExtraInfo, String.class.getClassLoader());
        mLocalExtra = new HashMap<>();
        in.readMap(mLocalExtra, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Subclasses append their fields after these four, so this order is the prefix that every
     * subclass Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mContent);
        dest.writeParcelable(mType, flags);
        dest.writeMap(mExtraInfo);
        dest.writeMap(mLocalExtra);
    }
}
