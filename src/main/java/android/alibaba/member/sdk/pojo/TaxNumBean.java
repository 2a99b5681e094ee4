/*
 * Carries a tax number and country id across Android Parcel boundaries; writeToParcel and the
 * Parcel constructor must use the same field order.
 */
package android.alibaba.member.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaxNumBean implements Parcelable {

    public String taxNo = "";
    public String countryId = "";

    public TaxNumBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(taxNo);
        dest.writeString(countryId);
    }

    /**
     * Reads in the same order as writeToParcel (taxNo, then countryId); swapping these lines would
     * swap the values.
     */
    public TaxNumBean(Parcel in) {
        taxNo = in.readString();
        countryId = in.readString();
    }

    public static final Creator<TaxNumBean> CREATOR = new Creator<TaxNumBean>() {
        @Override
        public TaxNumBean createFromParcel(Parcel source) {
            return new TaxNumBean(source);
        }

        @Override
        public TaxNumBean[] newArray(int size) {
            return new TaxNumBean[size];
        }
    };
}
