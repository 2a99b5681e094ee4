/*
 * An AtmMessageElement for peer-to-peer custom messages that also implements
 * ImP2pCustomMessageElement. Each of the three constructors that takes no Parcel sets the type to
 * _TYPE_VIDEO_AUDIO_TALK. The Parcel constructor takes the type from the parent's stream. The
 * class adds no fields of its own, so its Parcelable methods pass straight through to
 * AtmMessageElement.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.alibaba.openatm.model.ImP2pCustomMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImP2pCustomMessageElement extends AtmMessageElement implements ImP2pCustomMessageElement {

    public WxImP2pCustomMessageElement() {
        super();
        this.setType(ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK);
        init();
    }

    public WxImP2pCustomMessageElement(String content) {
        super(content);
        this.setType(ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK);
        init();
    }

    public WxImP2pCustomMessageElement(String content
            , ImMessageElement.MessageType messageType) {
        super(content, ImMessageElement.MessageType._TYPE_VIDEO_AUDIO_TALK);
        init();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through this class's Parcel constructor, so elements read back keep this subclass
     * and its interface.
     */
    public static final Parcelable.Creator<WxImP2pCustomMessageElement> CREATOR = new Parcelable.Creator<WxImP2pCustomMessageElement>() {
        @Override
        public WxImP2pCustomMessageElement createFromParcel(Parcel in) {
            return new WxImP2pCustomMessageElement(in);
        }

        @Override
        public WxImP2pCustomMessageElement[] newArray(int size) {
            return new WxImP2pCustomMessageElement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written after the parent's data, so the Parcel constructor needs only
        // super(in) to read it back.
        super.writeToParcel(dest, flags);
    }

    public WxImP2pCustomMessageElement(Parcel in) {
        super(in);
    }

    private void init() {
    }
}
