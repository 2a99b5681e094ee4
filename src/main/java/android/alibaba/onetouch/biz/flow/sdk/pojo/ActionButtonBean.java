/*
 * Describes one action button: a name, a code, and the two flags show and strong. It can be
 * written to and read from a Parcel, so the work order detail and list item classes can carry
 * their close, resolve and reply buttons inside a Parcel.
 */
package android.alibaba.onetouch.biz.flow.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

public class ActionButtonBean implements Parcelable {

    public boolean strong;
    public String name;
    public boolean show;
    public String code;

    public ActionButtonBean() {}

    public int describeContents() {
        return 0;
    }

    /**
     * Each boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte. The
     * order strong, name, show, code must match the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        parcel.writeByte(this.strong ? (byte) 1 : (byte) 0);
        parcel.writeString(this.name);
        parcel.writeByte((byte) (this.show ? 1 : 0));
        parcel.writeString(this.code);
    }

    protected ActionButtonBean(Parcel parcel) {
        this.strong = parcel.readByte() != 0;
        this.name = parcel.readString();
        this.show = parcel.readByte() != 0;
        this.code = parcel.readString();
    }

    public static final Parcelable.Creator<ActionButtonBean> CREATOR = new Parcelable.Creator<ActionButtonBean>() {
        public ActionButtonBean createFromParcel(Parcel source) {
            return new ActionButtonBean(source);
        }

        public ActionButtonBean[] newArray(int size) {
            return new ActionButtonBean[size];
        }
    };
}
