/*
 * A parcelable key, value and optional sup flag, as in the JSON sample above; equals, hashCode and
 * the Parcel round trip all cover these three fields.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.pnf.dex2jar2;

/**
 * "keyValueSup":{
 * "key":"ETD",
 * "sup":false,
 * "value":"2014/11/20"
 * }
 */
public class KeyValueSup implements Parcelable {

    public String key;

    /**
     * 如果keyValueSup为订单附加项中，如果sup为true，则按红色文字显示，如果sup不存在，或者sup为false，则按默认显示
     */
    public Boolean sup;

    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns the raw Boolean; assigning a null to a primitive throws, and a null-safe test such
     * as Boolean.TRUE.equals(isSup()) treats null and false alike, as the field note describes.
     */
    public Boolean isSup() {
        return sup;
    }

    public void setSup(Boolean sup) {
        this.sup = sup;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Null-safe, exact-class comparison of key, sup and value; a null sup and a false sup count as
     * unequal.
     */
    @Override
    public boolean equals(Object o) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        KeyValueSup that = (KeyValueSup) o;

        if (key != null ? !key.equals(that.key) : that.key != null) return false;
        if (sup != null ? !sup.equals(that.sup) : that.sup != null) return false;
        return value != null ? value.equals(that.value) : that.value == null;

    }

    /**
     * Same three fields, multiplier 31, null as 0; with only key set, to a string whose hash is h,
     * the result is 31*31*h, that is 961h.
     */
    @Override
    public int hashCode() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        int result = key != null ? key.hashCode() : 0;
        result = 31 * result + (sup != null ? sup.hashCode() : 0);
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes key, sup and value in the order the Parcel constructor reads them; sup goes through
     * writeValue so a null is kept.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeValue(this.sup);
        dest.writeString(this.value);
    }

    public KeyValueSup() {
    }

    /**
     * Reads back in writeToParcel order; the two methods must change together.
     */
    protected KeyValueSup(Parcel in) {
        this.key = in.readString();
        this.sup = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.value = in.readString();
    }

    /**
     * The static field Android reads to recreate instances from a Parcel.
     */
    public static final Creator<KeyValueSup> CREATOR = new Creator<KeyValueSup>() {
        @Override
        public KeyValueSup createFromParcel(Parcel source) {
            return new KeyValueSup(source);
        }

        @Override
        public KeyValueSup[] newArray(int size) {
            return new KeyValueSup[size];
        }
    };
}
