/*
 * Holds a capture template: an ordered list of step groups plus a name, a numeric id and three
 * status flags. It can be passed between Android components as a Parcelable and also supports Java
 * serialization. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them: list, name, id, then the three flag bytes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class MediaFileCaptureTemplate implements Parcelable, Serializable {

    public static final String TEMPLATE_TYPE_SUC = "feedbackSuccess";
    public static final String TEMPLATE_TYPE_FAILED = "feedbackFail";
    public static final String TEMPLATE_TYPE_NO_ORDER = "noOrder";

    /**
     * The five status constants are distinct single bits (1, 8, 16, 32, 64), so they can be
     * combined with OR and tested with AND; bits 2 and 4 are not defined here.
     */
    public static final int NOT_UPLOADED_UPLOAD_DISABLE = 0x00000001;
    public static final int NO_UPLOADED_UPLOAD_ENABLE = 0x00000001 << 3;
    public static final int NOT_UPLOAD_ALL_FILLED = 0x00000001 << 4;
    public static final int SOME_UPLOADED = 0x00000001 << 5;
    public static final int ALL_UPLOADED = 0x00000001 << 6;

    public ArrayList<MediaFileCaptureGroup> stepList;
    public String templateName;
    public long templateId;
    public boolean isOldData = false;
    public boolean isSubmit = false;
    public boolean hasBeenUploaded = false;

    public MediaFileCaptureTemplate() {
    }

    /**
     * readList appends into an existing list, so the list is created first; each boolean travels
     * as one byte, and any nonzero byte reads back as true.
     */
    protected MediaFileCaptureTemplate(Parcel in) {
        stepList = new ArrayList<MediaFileCaptureGroup>();
        in.readList(stepList, MediaFileCaptureGroup.class.getClassLoader());
        templateName = in.readString();
        templateId = in.readLong();
        isOldData = in.readByte() != 0;
        isSubmit = in.readByte() != 0;
        hasBeenUploaded = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or reordering a write here needs the same change in the parcel
        // constructor, or every later field is read from the wrong offset.
        dest.writeList(stepList);
        dest.writeString(templateName);
        dest.writeLong(templateId);
        dest.writeByte((byte) (isOldData ? 1 : 0));
        dest.writeByte((byte) (isSubmit ? 1 : 0));
        dest.writeByte((byte) (hasBeenUploaded ? 1 : 0));
    }

    public static final Creator<MediaFileCaptureTemplate> CREATOR = new Creator<MediaFileCaptureTemplate>() {
        @Override
        public MediaFileCaptureTemplate createFromParcel(Parcel in) {
            return new MediaFileCaptureTemplate(in);
        }

        @Override
        public MediaFileCaptureTemplate[] newArray(int size) {
            return new MediaFileCaptureTemplate[size];
        }
    };
}
