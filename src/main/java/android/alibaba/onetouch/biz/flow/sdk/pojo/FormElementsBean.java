/*
 * One form element, with a name, value, valueType, actionType, code and format, all held as
 * strings. BaseInfoBean keeps a list of these and writes them through this class's Parcel code.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class FormElementsBean implements Parcelable {

    public String name;
    public String value;
    public String valueType;
    public String actionType;
    public String code;
    public String format;

    public FormElementsBean() {}

    public int describeContents() {
        return 0;
    }

    /**
     * All six strings are written in declaration order and read back in the same order, so a new
     * field has to go in the same position on both sides.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.value);
        parcel.writeString(this.valueType);
        parcel.writeString(this.actionType);
        parcel.writeString(this.code);
        parcel.writeString(this.format);
    }

    protected FormElementsBean(Parcel parcel) {
        this.name = parcel.readString();
        this.value = parcel.readString();
        this.valueType = parcel.readString();
        this.actionType = parcel.readString();
        this.code = parcel.readString();
        this.format = parcel.readString();
    }

    /**
     * BaseInfoBean passes this CREATOR to createTypedArrayList to rebuild its formEles list.
     */
    public static final Parcelable.Creator<FormElementsBean> CREATOR = new Parcelable.Creator<FormElementsBean>() {
        public FormElementsBean createFromParcel(Parcel source) {
            return new FormElementsBean(source);
        }

        public FormElementsBean[] newArray(int size) {
            return new FormElementsBean[size];
        }
    };
}
