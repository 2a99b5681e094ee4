/*
 * Lets Android unmarshal TribeData: each object is read back by TribeData's Parcel constructor.
 */
package com.alibaba.icbu.openatm.provider.datamanager;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds {@link AtmTribeDataManager.TribeData} from a parcel.
 */
public class TribeDataCreator implements Parcelable.Creator<AtmTribeDataManager.TribeData> {
    @Override
    public AtmTribeDataManager.TribeData createFromParcel(Parcel source) {
        return new AtmTribeDataManager.TribeData(source);
    }

    @Override
    public AtmTribeDataManager.TribeData[] newArray(int size) {
        // Returns an array of nulls of the requested size for the caller to fill.
        return new AtmTribeDataManager.TribeData[size];
    }
}
