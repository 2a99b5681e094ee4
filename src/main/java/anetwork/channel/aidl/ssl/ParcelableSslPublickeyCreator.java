/*
 * Lets Parcel rebuild ParcelableSslPublickey objects and arrays of them; single objects come from
 * readFromParcel, the same reader that the SSL proxy uses.
 */
package anetwork.channel.aidl.ssl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Reads ParcelableSslPublickey objects from parcels.
 */
public class ParcelableSslPublickeyCreator implements Parcelable.Creator<ParcelableSslPublickey> {

    @Override
    public ParcelableSslPublickey createFromParcel(Parcel source) {
        return ParcelableSslPublickey.readFromParcel(source);
    }

    @Override
    public ParcelableSslPublickey[] newArray(int size) {
        return new ParcelableSslPublickey[size];
    }
}
