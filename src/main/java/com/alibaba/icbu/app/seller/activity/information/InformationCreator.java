package com.alibaba.icbu.app.seller.activity.information;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads an Information back from a Parcel in the order Information.writeToParcel writes it: id,
 * title, content, image, time, enterance.
 */
class InformationCreator implements Parcelable.Creator<Information> {
    @Override
    public Information createFromParcel(Parcel in) {
        Information information = new Information();
        information.id = in.readString();
        information.title = in.readString();
        information.content = in.readString();
        information.image = in.readString();
        information.time = in.readLong();
        information.enterance = in.readString();
        return information;
    }

    @Override
    public Information[] newArray(int size) {
        return new Information[size];
    }
}
