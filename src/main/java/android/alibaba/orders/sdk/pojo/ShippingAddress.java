/*
 * Models one shipping address, with owner, contact person and phone fields, as a plain mutable
 * bean that can move between Android components through a Parcel or through Java serialization.
 * Every field is public and also has a getter and setter. Most string fields, and id, have a
 * second getter that returns the caller's fallback when the field is null. writeToParcel and the
 * protected Parcel constructor move all sixteen fields in one fixed order, and CREATOR is how the
 * framework reaches that constructor. equals and hashCode compare by value over the same subset of
 * fields.
 */
package android.alibaba.orders.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class ShippingAddress implements Parcelable, Serializable {

    /**
     * The two gmt fields are plain strings; nothing in this class parses them as times.
     */
    public String gmtModified;
    public String zip;
    public String gmtCreate;
    /**
     * The numeric fields are boxed so an absent value stays null, both in memory and through the
     * Parcel, where writeValue records the null.
     */
    public Long ownerSeq;
    public String address2;
    public String country;
    public Integer version;
    public String city;
    public String countryFullName;
    public Long id;
    public String address;
    public String province;
    public String contactPerson;
    public String mobileNo;
    public String phoneArea;
    public String phoneNumber;

    public String getGmtModified() {
        return gmtModified;
    }

    public void setGmtModified(String gmtModified) {
        this.gmtModified = gmtModified;
    }

    public String getZip() {
        return zip;
    }

    /**
     * The fallback replaces only null, so an empty zip string is returned unchanged. The same
     * holds for every other fallback getter here.
     */
    public String getZip(String defValue) {
        return zip != null ? zip : defValue;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getGmtCreate() {
        return gmtCreate;
    }

    public void setGmtCreate(String gmtCreate) {
        this.gmtCreate = gmtCreate;
    }

    public Long getOwnerSeq() {
        return ownerSeq;
    }

    public void setOwnerSeq(Long ownerSeq) {
        this.ownerSeq = ownerSeq;
    }

    public String getAddress2() {
        return address2;
    }

    public String getAddress2(String defValue) {
        return address2 != null ? address2 : defValue;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getCountry() {
        return country;
    }

    public String getCountry(String defValue) {
        return country != null ? country : defValue;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getCity() {
        return city;
    }

    public String getCity(String defValue) {
        return city != null ? city : defValue;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountryFullName() {
        return countryFullName;
    }

    public String getCountryFullName(String defValue) {
        return countryFullName != null ? countryFullName : defValue;
    }

    public void setCountryFullName(String countryFullName) {
        this.countryFullName = countryFullName;
    }

    public Long getId() {
        return id;
    }

    /**
     * Returns a primitive by unboxing id when it is present, so callers never get null. For
     * example, id null with defValue -1 gives -1, and id 42 gives 42.
     */
    public long getId(long defValue) {
        return id != null ? id : defValue;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAddress() {
        return address;
    }
    public String getAddress(String defValue) {
        return address != null ? address : defValue;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public String getProvince(String defValue) {
        return province != null ? province : defValue;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getContactPerson() {
        return contactPerson;
    }

    public String getContactPerson(String defValue) {
        return contactPerson != null ? contactPerson : defValue;
    }

    public void setContactPerson(String contactPerson) {
        this.contactPerson = contactPerson;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getMobileNo(String defValue) {
        return mobileNo != null ? mobileNo : defValue;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getPhoneArea() {
        return phoneArea;
    }

    public String getPhoneArea(String defValue) {
        return phoneArea != null ? phoneArea : defValue;
    }

    public void setPhoneArea(String phoneArea) {
        this.phoneArea = phoneArea;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneNumber(String defValue) {
        return phoneNumber != null ? phoneNumber : defValue;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    /**
     * The no-argument constructor leaves every field null, for code that fills the fields
     * afterwards.
     */
    public ShippingAddress() {
    }

    @Override
    public boolean equals(Object o) {
        // The identity short-cut comes first, then an exact class check, so an instance of a
        // subclass never equals a ShippingAddress.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShippingAddress that = (ShippingAddress) o;

        // Each field is compared null-safely: two nulls match, but a null against a value does
        // not. phoneArea and phoneNumber are not compared, so two addresses that differ only in
        // those two fields are equal.
        if (gmtModified != null ? !gmtModified.equals(that.gmtModified) : that.gmtModified != null) return false;
        if (zip != null ? !zip.equals(that.zip) : that.zip != null) return false;
        if (gmtCreate != null ? !gmtCreate.equals(that.gmtCreate) : that.gmtCreate != null) return false;
        if (ownerSeq != null ? !ownerSeq.equals(that.ownerSeq) : that.ownerSeq != null) return false;
        if (address2 != null ? !address2.equals(that.address2) : that.address2 != null) return false;
        if (country != null ? !country.equals(that.country) : that.country != null) return false;
        if (version != null ? !version.equals(that.version) : that.version != null) return false;
        if (city != null ? !city.equals(that.city) : that.city != null) return false;
        if (countryFullName != null ? !countryFullName.equals(that.countryFullName) : that.countryFullName != null)
            return false;
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (address != null ? !address.equals(that.address) : that.address != null) return false;
        if (province != null ? !province.equals(that.province) : that.province != null) return false;
        if (contactPerson != null ? !contactPerson.equals(that.contactPerson) : that.contactPerson != null)
            return false;
        return mobileNo != null ? mobileNo.equals(that.mobileNo) : that.mobileNo == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fourteen fields as equals, so equal objects always hash alike, and a null
        // field contributes 0. With only zip set, the result is the zip hash times 31 to the
        // twelfth power, wrapping on int overflow, because each of the twelve later fields
        // multiplies by 31 and adds 0.
        int result = gmtModified != null ? gmtModified.hashCode() : 0;
        result = 31 * result + (zip != null ? zip.hashCode() : 0);
        result = 31 * result + (gmtCreate != null ? gmtCreate.hashCode() : 0);
        result = 31 * result + (ownerSeq != null ? ownerSeq.hashCode() : 0);
        result = 31 * result + (address2 != null ? address2.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (version != null ? version.hashCode() : 0);
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (countryFullName != null ? countryFullName.hashCode() : 0);
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (province != null ? province.hashCode() : 0);
        result = 31 * result + (contactPerson != null ? contactPerson.hashCode() : 0);
        result = 31 * result + (mobileNo != null ? mobileNo.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format, since a Parcel carries no field names. The Parcel
        // constructor must read the same sixteen fields in the same order with matching calls, and
        // a new field must be added at the same position in both places.
        dest.writeString(this.gmtModified);
        dest.writeString(this.zip);
        dest.writeString(this.gmtCreate);
        // Boxed Long and Integer go through writeValue, which tags the type and accepts null.
        // Unboxing them into writeLong or writeInt would fail on null.
        dest.writeValue(this.ownerSeq);
        dest.writeString(this.address2);
        dest.writeString(this.country);
        dest.writeValue(this.version);
        dest.writeString(this.city);
        dest.writeString(this.countryFullName);
        dest.writeValue(this.id);
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.contactPerson);
        dest.writeString(this.mobileNo);
        dest.writeString(this.phoneArea);
        dest.writeString(this.phoneNumber);
    }

    protected ShippingAddress(Parcel in) {
        this.gmtModified = in.readString();
        this.zip = in.readString();
        this.gmtCreate = in.readString();
        // readValue returns the tagged object or null. The cast relies on the writer having stored
        // a Long at this position.
        this.ownerSeq = (Long) in.readValue(Long.class.getClassLoader());
        this.address2 = in.readString();
        this.country = in.readString();
        this.version = (Integer) in.readValue(Integer.class.getClassLoader());
        this.city = in.readString();
        this.countryFullName = in.readString();
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.address = in.readString();
        this.province = in.readString();
        this.contactPerson = in.readString();
        this.mobileNo = in.readString();
        this.phoneArea = in.readString();
        this.phoneNumber = in.readString();
    }

    /**
     * Parcelable requires this public static CREATOR. newArray only allocates, leaving every slot
     * null.
     */
    public static final Creator<ShippingAddress> CREATOR = new Creator<ShippingAddress>() {
        public ShippingAddress createFromParcel(Parcel source) {
            return new ShippingAddress(source);
        }

        public ShippingAddress[] newArray(int size) {
            return new ShippingAddress[size];
        }
    };
}
