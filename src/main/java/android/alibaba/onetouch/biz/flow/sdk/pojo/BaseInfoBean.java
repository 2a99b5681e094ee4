/*
 * Holds a named, coded group of form elements and makes it Parcelable, so that FlowDetail can
 * carry it as its base info.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BaseInfoBean implements Parcelable {
    public String name;
    public String code;
    public List<FormElementsBean> formEles;

    public BaseInfoBean() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.code);
        // writeTypedList writes a null list as a marker that createTypedArrayList reads back as
        // null. The fields must stay in the order name, code, list on both the write and the read
        // side.
        parcel.writeTypedList(this.formEles);
    }

    protected BaseInfoBean(Parcel parcel) {
        this.name = parcel.readString();
        this.code = parcel.readString();
        this.formEles = parcel.createTypedArrayList(FormElementsBean.CREATOR);
    }

    public static final Parcelable.Creator<BaseInfoBean> CREATOR = new Parcelable.Creator<BaseInfoBean>() {
        public BaseInfoBean createFromParcel(Parcel source) {
            return new BaseInfoBean(source);
        }

        public BaseInfoBean[] newArray(int size) {
            return new BaseInfoBean[size];
        }
    };

}
