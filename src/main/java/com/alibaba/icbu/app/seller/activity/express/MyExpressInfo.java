/*
 * Shipment summary fields (company, number, destination, remark, update time, status) filled from
 * JSON. It can travel between components either as Serializable or as Parcelable. The parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, and CREATOR
 * rebuilds instances from a parcel.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 快递摘要信息
 */
public class MyExpressInfo implements Parcelable, Serializable {
    public String company;
    public String detail;
    public String destination;
    public String expressId;
    public String expressNo;
    public String remark;
    public long updateTime;
    public String status;

    /**
     * Leaves every String field null and updateTime at 0.
     */
    public MyExpressInfo() {
    }

    @Override
    public String toString() {
        return "MyExpressInfo{" +
                "company='" + company + '\'' +
                ", detail='" + detail + '\'' +
                ", destination='" + destination + '\'' +
                ", expressId='" + expressId + '\'' +
                ", expressNo='" + expressNo + '\'' +
                ", remark='" + remark + '\'' +
                ", updateTime=" + updateTime +
                ", status='" + status + '\'' +
                '}';
    }

    /**
     * These reads must mirror writeToParcel: six strings, a long, then a string. A new field has
     * to go in at the same place in both methods, or later fields are read shifted.
     */
    private MyExpressInfo(Parcel in) {
        this.company = in.readString();
        this.detail = in.readString();
        this.destination = in.readString();
        this.expressId = in.readString();
        this.expressNo = in.readString();
        this.remark = in.readString();
        this.updateTime = in.readLong();
        this.status = in.readString();
    }

    @Override
    public int describeContents() {
        // 0, since no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.company);
        dest.writeString(this.detail);
        dest.writeString(this.destination);
        dest.writeString(this.expressId);
        dest.writeString(this.expressNo);
        dest.writeString(this.remark);
        dest.writeLong(this.updateTime);
        dest.writeString(this.status);
    }

    /**
     * Android finds this field by the name CREATOR when it reads the object from a parcel, so it
     * must stay public static and keep that name.
     */
    public static final Creator<MyExpressInfo> CREATOR = new Creator<MyExpressInfo>() {
        @Override
        public MyExpressInfo createFromParcel(Parcel in) {
            return new MyExpressInfo(in);
        }

        @Override
        public MyExpressInfo[] newArray(int size) {
            return new MyExpressInfo[size];
        }
    };
}
