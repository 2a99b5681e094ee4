/*
 * Backs AMediaFile's id, name, description, necessary and forge accessors with the public fields
 * itemId, itemName, itemDesc, isNecessary and isForge. Parceling is handed entirely to AMediaFile:
 * writeToParcel calls only super, and the protected constructor passes the parcel to AMediaFile's
 * constructor. CREATOR reads one byte before constructing, so the parcel's layout is AMediaFile's
 * own.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo or video asked for by a factory inspection task.
 */
public class MediaFileCaptureFactory extends AMediaFile implements Parcelable {

    public long itemId;
    public String itemName;
    public String itemDesc;
    public boolean isNecessary;
    public boolean isForge;

    public MediaFileCaptureFactory() {
    }

    /**
     * CREATOR reads one byte before calling this, so the parcel must already be positioned just
     * past that byte when the superclass constructor starts reading.
     */
    protected MediaFileCaptureFactory(Parcel in) {
        super(in);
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
    public String getDesc() {
        return itemDesc;
    }

    @Override
    public void setDesc(String desc) {
        this.itemDesc = desc;
    }

    @Override
    public boolean isNecessary() {
        return isNecessary;
    }

    @Override
    public void setNecessary(boolean necessary) {
        this.isNecessary = necessary;
    }

    @Override
    public boolean isIsForge() {
        return isForge;
    }

    @Override
    public void setIsForge(boolean isForge) {
        this.isForge = isForge;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds nothing after super, so any field written here would need a matching read in the
     * protected constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<MediaFileCaptureFactory> CREATOR = new Creator<MediaFileCaptureFactory>() {
        @Override
        public MediaFileCaptureFactory createFromParcel(Parcel in) {
            // the leading byte written by AMediaFile marks the subclass
            in.readByte();
            // The byte read above must come first; otherwise the constructor would start reading
            // at the wrong position and every field would be misread.
            return new MediaFileCaptureFactory(in);
        }

        @Override
        public MediaFileCaptureFactory[] newArray(int size) {
            return new MediaFileCaptureFactory[size];
        }
    };
}
