/*
 * Bundles a flat set of string, int and long values so they can pass between Android components as
 * a Parcelable or be stored through Java serialization. The parcel writer and the Parcel
 * constructor must visit the sixteen fields in the same order and with the same types, because a
 * parcel carries no field names.
 */
package android.alibaba.hermes.msgbox.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ActionParam implements Parcelable, Serializable {
    public String MT;
    public String tid;
    public String surl;
    public String id;
    public int re;
    public String clid;
    public String bid;
    public String sid;
    public String bcmid;
    public String scmid;
    public String AL;
    public String LLD;
    public long ts;
    public String SC;
    public String encryId;
    public String tag;

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding or reordering a field here needs the same change in ActionParam(Parcel);
        // otherwise every later read is shifted onto the wrong field.
        dest.writeString(this.MT);
        dest.writeString(this.tid);
        dest.writeString(this.surl);
        dest.writeString(this.id);
        dest.writeInt(this.re);
        dest.writeString(this.clid);
        dest.writeString(this.bid);
        dest.writeString(this.sid);
        dest.writeString(this.bcmid);
        dest.writeString(this.scmid);
        dest.writeString(this.AL);
        dest.writeString(this.LLD);
        dest.writeLong(this.ts);
        dest.writeString(this.SC);
        dest.writeString(this.encryId);
        dest.writeString(this.tag);
    }

    public ActionParam() {
    }

    /**
     * Reads in exactly the write order; it is protected, so outside code normally goes through
     * CREATOR.
     */
    protected ActionParam(Parcel in) {
        this.MT = in.readString();
        this.tid = in.readString();
        this.surl = in.readString();
        this.id = in.readString();
        this.re = in.readInt();
        this.clid = in.readString();
        this.bid = in.readString();
        this.sid = in.readString();
        this.bcmid = in.readString();
        this.scmid = in.readString();
        this.AL = in.readString();
        this.LLD = in.readString();
        this.ts = in.readLong();
        this.SC = in.readString();
        this.encryId = in.readString();
        this.tag = in.readString();
    }

    public static final Parcelable.Creator<ActionParam> CREATOR = new Parcelable.Creator<ActionParam>() {
        @Override
        public ActionParam createFromParcel(Parcel source) {
            return new ActionParam(source);
        }

        @Override
        public ActionParam[] newArray(int size) {
            return new ActionParam[size];
        }
    };
}
