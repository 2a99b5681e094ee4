/*
 * A shop category node that Android can pass between components as a Parcelable. Each node holds
 * its id, its parent's id, a child-id string, a sort order, a name and an optional list of child
 * nodes. Because children are written with writeTypedList, writing the root writes the whole tree.
 * CREATOR is what the platform uses to rebuild each node from a parcel.
 */
package com.taobao.daldafen.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;

/**
 * 店铺的自定义分类
 */
public class SellerCat implements Parcelable {
    private long cid;
    private long parentCid;
    private String sonCid;
    private int sortOrder;
    private String name;
    /**
     * May be null. A null list is read back as null, not as an empty list.
     */
    private ArrayList<SellerCat> sonCat;

    static {
        ReportUtil.by(-949206919);
        ReportUtil.by(1630535278);
    }

    public SellerCat() {
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public long getParentCid() {
        return parentCid;
    }

    public void setParentCid(long parentCid) {
        this.parentCid = parentCid;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSonCid() {
        return sonCid;
    }

    public void setSonCid(String sonCid) {
        this.sonCid = sonCid;
    }

    public ArrayList<SellerCat> getSonCat() {
        return sonCat;
    }

    public void setSonCat(ArrayList<SellerCat> sonCat) {
        this.sonCat = sonCat;
    }

    public static final Creator<SellerCat> CREATOR = new Creator<SellerCat>() {
        @Override
        public SellerCat[] newArray(int size) {
            return new SellerCat[size];
        }

        @Override
        public SellerCat createFromParcel(Parcel source) {
            return new SellerCat(source);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(cid);
        dest.writeLong(parentCid);
        // The write order is cid, parentCid, sonCid, sortOrder, name, sonCat. The Parcel
        // constructor reads in exactly this order, so a new field must be added at the same
        // position in both places.
        dest.writeString(sonCid);
        dest.writeInt(sortOrder);
        dest.writeString(name);
        // always written (null as -1) so the reader stays in step
        dest.writeTypedList(sonCat);
    }

    @SuppressWarnings("unchecked")
    public SellerCat(Parcel in) {
        cid = in.readLong();
        parentCid = in.readLong();
        sonCid = in.readString();
        sortOrder = in.readInt();
        name = in.readString();
        // Passing CREATOR makes each child go through this same constructor, recursing down the
        // tree.
        sonCat = in.createTypedArrayList(CREATOR);
    }
}
