/*
 * An AtmMessageElement for merged messages. Each of the three constructors that takes no Parcel
 * sets the type to _TYPE_MERGED_MESSAGE. The Parcel constructor leaves the type to whatever the
 * parent reads from the stream. The class adds no fields, so parceling is handed entirely to
 * AtmMessageElement.
 */
package android.alibaba.openatm.openim.model;

import android.alibaba.openatm.model.ImMessageElement;
import android.os.Parcel;
import android.os.Parcelable;

public class WxImMergedMessageElement extends AtmMessageElement {

    public WxImMergedMessageElement() {
        super();
        this.setType(ImMessageElement.MessageType._TYPE_MERGED_MESSAGE);
        init();
    }

    public WxImMergedMessageElement(String content) {
        super(content);
        this.setType(ImMessageElement.MessageType._TYPE_MERGED_MESSAGE);
        init();
    }

    public WxImMergedMessageElement(String content
            , ImMessageElement.MessageType messageType) {
        super(content, ImMessageElement.MessageType._TYPE_MERGED_MESSAGE);
        init();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds through this class's Parcel constructor, so elements read from a parcel keep this
     * subclass.
     */
    public static final Parcelable.Creator<WxImMergedMessageElement> CREATOR = new Parcelable.Creator<WxImMergedMessageElement>() {
        @Override
        public WxImMergedMessageElement createFromParcel(Parcel in) {
            return new WxImMergedMessageElement(in);
        }

        @Override
        public WxImMergedMessageElement[] newArray(int size) {
            return new WxImMergedMessageElement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no extra fields here, so the parent's data is the whole stream and the Parcel
        // constructor reads it back with super(in) alone.
        super.writeToParcel(dest, flags);
    }

    public WxImMergedMessageElement(Parcel in) {
        super(in);
    }

    private void init() {
    }
}
