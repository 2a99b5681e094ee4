/*
 * Adapts a base media-file type to a capture item by mapping its abstract accessors onto public
 * fields declared here: description to templateDesc, id to itemId, name to itemName, plus the
 * necessary and forge flags. Parceling is left entirely to the base class, so the five fields
 * declared here do not travel through a Parcel. Reading back goes through CREATOR, which expects
 * one extra byte ahead of the base fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCaptureWrapper extends AMediaFile implements Parcelable {

    public String itemName;
    public String templateDesc;
    public boolean isNecessary;
    public boolean isForge;
    public long itemId;

    @Override
    public String getDesc() {
        return templateDesc;
    }

    @Override
    public void setDesc(String desc) {
        this.templateDesc = desc;
    }

    @Override
    public boolean isNecessary() {
        return isNecessary;
    }

    @Override
    public boolean isIsForge() {
        return isForge;
    }

    @Override
    public void setIsForge(boolean is) {
        this.isForge = is;
    }

    @Override
    public void setNecessary(boolean isNecessary) {
        this.isNecessary = isNecessary;
    }

    @Override
    public long getId() {
        return itemId;
    }

    @Override
    public void setId(long id) {
        this.itemId = id;
    }

    @Override
    public String getName() {
        return itemName;
    }

    @Override
    public void setName(String name) {
        this.itemName = name;
    }

    @Override
    public String toString() {
        // Besides itemName, templateDesc, isNecessary and itemId, every field printed here is
        // inherited from the base class; isForge is not included.
        return "MediaFileCaptureWrapper{" +
                "itemName='" + itemName + '\'' +
                ", mediaURL='" + mediaURL + '\'' +
                ", address='" + address + '\'' +
                ", isNecessary=" + isNecessary +
                ", itemId=" + itemId +
                ", gps='" + gps + '\'' +
                ", demoURL='" + demoURL + '\'' +
                ", templateDesc='" + templateDesc + '\'' +
                ", mediaType='" + mediaType + '\'' +
                ", filePath='" + filePath + '\'' +
                ", progress=" + progress +
                ", timestamp=" + timestamp +
                ", length=" + length +
                ", firstFramePath='" + firstFramePath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing from this class is added to the parcel, so after a round trip itemName,
        // templateDesc, isNecessary, isForge and itemId keep their defaults (null, false, 0).
        super.writeToParcel(dest, flags);
    }

    public MediaFileCaptureWrapper() {
    }

    protected MediaFileCaptureWrapper(Parcel in) {
        // This constructor reads nothing itself before super(in), so it relies on the caller
        // having already consumed the leading byte as CREATOR does; called directly on such a
        // parcel, it would start reading one byte early.
        super(in);
    }

    public static final Creator<MediaFileCaptureWrapper> CREATOR = new Creator<MediaFileCaptureWrapper>() {
        @Override
        public MediaFileCaptureWrapper createFromParcel(Parcel in) {
            // the leading byte is read and discarded before the base fields
            in.readByte();
            return new MediaFileCaptureWrapper(in);
        }

        @Override
        public MediaFileCaptureWrapper[] newArray(int size) {
            return new MediaFileCaptureWrapper[size];
        }
    };
}
