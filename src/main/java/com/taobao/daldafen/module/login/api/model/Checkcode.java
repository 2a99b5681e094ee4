/*
 * Carries a check code value, its id and its URL between Android components as a Parcelable. The
 * object is written to and rebuilt from a Parcel by reading the three strings back in the same
 * order they were written.
 */
package com.taobao.daldafen.module.login.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.os.ParcelableCompat;
import androidx.core.os.ParcelableCompatCreatorCallbacks;

public class Checkcode implements Parcelable {

    private String checkcode;
    private String checkcodeId;
    private String checkcodeUrl;

    public Checkcode() {
    }

    /**
     * Ignores the supplied class loader and rebuilds the object through the Parcel constructor.
     */
    public static final Parcelable.Creator<Checkcode> CREATOR = ParcelableCompat.newCreator(new ParcelableCompatCreatorCallbacks<Checkcode>() {

        @Override
        public Checkcode createFromParcel(Parcel in, ClassLoader loader) {
            return new Checkcode(in);
        }

        @Override
        public Checkcode[] newArray(int size) {
            return new Checkcode[size];
        }

    });

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here (code, id, URL) must match the read order in the Parcel
        // constructor, or the fields get swapped.
        dest.writeString(this.checkcode);
        dest.writeString(this.checkcodeId);
        dest.writeString(this.checkcodeUrl);
    }

    public Checkcode(Parcel in) {
        // Reads in the same order that writeToParcel wrote.
        this.checkcode=in.readString();
        this.checkcodeId=in.readString();
        this.checkcodeUrl=in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public String getCheckcode() {
        return checkcode;
    }

    public String getCheckcodeId() {
        return checkcodeId;
    }

    public String getCheckcodeUrl() {
        return checkcodeUrl;
    }

    public void setCheckcode(String checkcode) {
        this.checkcode = checkcode;
    }

    public void setCheckcodeId(String checkcodeId) {
        this.checkcodeId = checkcodeId;
    }

    public void setCheckcodeUrl(String checkcodeUrl) {
        this.checkcodeUrl = checkcodeUrl;
    }
}
