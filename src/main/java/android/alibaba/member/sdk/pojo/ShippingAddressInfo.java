/*
 * Holds one shipping address entry (the address, contact details, tags, validation state and
 * correction choices) as a Serializable object with public fields. The getMy* and getCorrected*
 * methods read from the nested address, correctedAddress, contact and tags objects. Each check
 * walks the chain for null and returns an empty string instead of a missing value. The setMy*
 * methods build any missing nested bean on demand, so callers can set fields in any order on a
 * freshly constructed instance. getCompactShippingAddress joins the parts of address into one
 * comma-separated display line.
 */
package android.alibaba.member.sdk.pojo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Every nested type declared below also implements Serializable, which Java serialization needs
 * for the whole object graph; a new field of a non-serializable type would make serializing an
 * instance throw NotSerializableException.
 */
public class ShippingAddressInfo implements Serializable {

    public long id;
    /**
     * source, scene, type and role start with these default values and keep them unless assigned;
     * setScene is the only shown setter that replaces one of them.
     */
    public String source = "TA";
    public String scene = "TA";
    public String locale;
    public boolean fromActualPlace;
    /**
     * The entry's own address: read by getCompactShippingAddress and the getMy* getters, and
     * created lazily by the setMy* setters.
     */
    public AddressBean address;
    public ContactBean contact;
    public String type = "CONSIGNEE";
    public List<TagBean> tags;
    public boolean isDefault;
    public String role = "buyer";
    public AddressValidateOption addressValidateOption;
    public FaxBean fax;
    /**
     * Read only by the getCorrected* getters. It is a separate field from
     * addressCorrectedInfo.correctedAddress, and nothing here copies one into the other.
     */
    public AddressBean correctedAddress;
    public AddressCorrectedInfo addressCorrectedInfo;
    public String addressPageId;

    /**
     * Kept as text, unlike the numeric id, and returned by getMyAddressSnapshotId.
     */
    public String snapshotId;

    public String correctionOperationType;
    public boolean requireCorrection;
    public String chosenFuzzyResult;
    public String chosenZipSearchResult;
    public String chosenNearbyResult;
    /**
     * A person name kept apart from the contact bean; getMyContractPersion and
     * getDisplayContractNameAndMobileNumber read it from here, not from contact.
     */
    public String contactPerson;
    public String phoneCode;

    public int version;
    /**
     * Only the element at index 0 is consulted by getInvalid, getInvalidReason and
     * getInvalidReasonMdsKey.
     */
    public List<FailedValidation> failedValidations;

    /**
     * Builds the line in the order address2, address, city, province, zip, country, skipping any
     * empty part; returns "" when address is null.
     */
    public String getCompactShippingAddress() {

        StringBuilder shippingAddress = new StringBuilder();
        if (this.address == null) {
            return "";
        }
        // address2 is written first with a trailing separator, on the expectation that address
        // follows it.
        if (!TextUtils.isEmpty(this.address.address2)) {
            shippingAddress.append(this.address.address2);
            shippingAddress.append(", ");
        }
        if (!TextUtils.isEmpty(this.address.address)) {
            shippingAddress.append(this.address.address);
        } else if (shippingAddress.length() > 0) {
            shippingAddress.setLength(shippingAddress.length() - 2);
        }
        if (this.address.city != null && !TextUtils.isEmpty(this.address.city.name)) {
            // A separator is added only when something is already written, so the result never
            // starts with ", ".
            if (shippingAddress.length() > 0) shippingAddress.append(", ");
            shippingAddress.append(this.address.city.name);
        }
        if (this.address.province != null && !TextUtils.isEmpty(this.address.province.name)) {
            if (shippingAddress.length() > 0) shippingAddress.append(", ");
            shippingAddress.append(this.address.province.name);
        }
        if (!TextUtils.isEmpty(this.address.zip)) {
            if (shippingAddress.length() > 0) shippingAddress.append(", ");
            shippingAddress.append(this.address.zip);
        }
        if (this.address.country != null && !TextUtils.isEmpty(this.address.country.name)) {
            if (shippingAddress.length() > 0) shippingAddress.append(", ");
            shippingAddress.append(this.address.country.name);
        }

        // Example: address2 "Suite 5", address "1 Main St", city "Springfield", province "IL", zip
        // "62701", country "US" gives "Suite 5, 1 Main St, Springfield, IL, 62701, US"; with only
        // city and country set it gives "Springfield, US".
        return shippingAddress.toString();
    }

    public String getInvalidReason() {
        String invalidReason = "";
        // Only the first failed validation counts; a null or empty list yields "".
        if (failedValidations != null && failedValidations.isEmpty() == false) {
            invalidReason = failedValidations.get(0).invalidReason;
        }
        return invalidReason;
    }

    /**
     * Returns false when failedValidations is null or empty, otherwise the invalid flag of the
     * first entry.
     */
    public boolean getInvalid() {
        boolean invalid = false;
        if (failedValidations != null && failedValidations.isEmpty() == false) {
            invalid = failedValidations.get(0).invalid;
        }
        return invalid;
    }

    public String getInvalidReasonMdsKey() {
        String invalidReasonMdsKey = "";
        if (failedValidations != null && failedValidations.isEmpty() == false) {
            invalidReasonMdsKey = failedValidations.get(0).invalidReasonMdsKey;
        }
        return invalidReasonMdsKey;
    }

    /**
     * The getCorrected* getters mirror the getMy* getters but read correctedAddress, and return ""
     * when it or the needed nested bean is null or the value is empty.
     */
    public String getCorrectedAddress1() {

        String address = "";
        if (correctedAddress == null) {
            return "";
        }
        if (!TextUtils.isEmpty(correctedAddress.address)) {
            address = correctedAddress.address;
        }
        return address;
    }

    public String getCorrectedAddress2() {

        String address2 = "";
        if (correctedAddress == null) {
            return "";
        }
        if (!TextUtils.isEmpty(correctedAddress.address2)) {
            address2 = correctedAddress.address2;
        }
        return address2;
    }

    public String getCorrectedCityCode() {

        String cityCode = "";
        // The && chain stops at the first null, so a missing city bean never throws and falls
        // through to "".
        if (correctedAddress != null && correctedAddress.city != null &&
                !TextUtils.isEmpty(correctedAddress.city.code)) {
            cityCode = correctedAddress.city.code;
        }
        return cityCode;
    }

    public String getCorrectedCityLocalLangName() {

        String cityLocalLangName = "";
        if (correctedAddress != null && correctedAddress.city != null &&
                !TextUtils.isEmpty(correctedAddress.city.localLangName)) {
            cityLocalLangName = correctedAddress.city.localLangName;

        }
        return cityLocalLangName;
    }


    public String getCorrectedCityName() {

        String cityName = "";
        if (correctedAddress != null && correctedAddress.city != null &&
                !TextUtils.isEmpty(correctedAddress.city.name)) {
            cityName = correctedAddress.city.name;
        }
        return cityName;
    }

    public String getCorrectedCountryCode() {

        String countryCode = "";
        if (correctedAddress != null && correctedAddress.country != null &&
                !TextUtils.isEmpty(correctedAddress.country.code)) {
            countryCode = correctedAddress.country.code;
        }
        return countryCode;
    }

    public String getCorrectedCountryLocalLangName() {

        String countryLocalLangName = "";
        if (correctedAddress != null && correctedAddress.country != null &&
                !TextUtils.isEmpty(correctedAddress.country.localLangName)) {
            countryLocalLangName = correctedAddress.country.localLangName;

        }
        return countryLocalLangName;
    }


    public String getCorrectedCountryName() {

        String countryName = "";
        if (correctedAddress != null && correctedAddress.country != null &&
                !TextUtils.isEmpty(correctedAddress.country.name)) {
            countryName = correctedAddress.country.name;
        }
        return countryName;
    }

    public String getCorrectedStateCode() {

        String stateCode = "";
        if (correctedAddress != null && correctedAddress.province != null &&
                !TextUtils.isEmpty(correctedAddress.province.code)) {
            stateCode = correctedAddress.province.code;
        }
        return stateCode;
    }

    public String getCorrectedStateLocalLangName() {

        String stateLocalLangName = "";
        if (correctedAddress != null && correctedAddress.province != null &&
                !TextUtils.isEmpty(correctedAddress.province.localLangName)) {
            stateLocalLangName = correctedAddress.province.localLangName;
        }
        return stateLocalLangName;
    }

    public String getCorrectedStateName() {

        String stateName = "";
        if (correctedAddress != null && correctedAddress.province != null &&
                !TextUtils.isEmpty(correctedAddress.province.name)) {
            stateName = correctedAddress.province.name;
        }
        return stateName;
    }

    public String getCorrectedZip() {

        String zip = "";
        if (correctedAddress == null) {
            return "";
        }
        if (!TextUtils.isEmpty(correctedAddress.zip)) {
            zip = correctedAddress.zip;
        }
        return zip;
    }


    /**
     * The getMy* getters read address and contact the same way, giving "" for a null bean, a null
     * value or an empty value.
     */
    public String getMyAddress1() {

        String address = "";
        if (this.address == null) {
            return "";
        }
        if (!TextUtils.isEmpty(this.address.address)) {
            address = this.address.address;
        }
        return address;
    }

    public String getMyAddress2() {

        String address2 = "";
        if (this.address == null) {
            return "";
        }
        if (!TextUtils.isEmpty(this.address.address2)) {
            address2 = this.address.address2;
        }
        return address2;
    }

    public String getMyAddressId() {

        // Concatenation renders the long id in decimal, for example 0 becomes "0" and 1024 becomes
        // "1024".
        String addressId = id + "";

        return addressId;
    }

    public String getMyAddressSnapshotId() {

        String addressSnapshotId = snapshotId + "";

        return addressSnapshotId;
    }

    public String getMyCityCode() {


        String cityCode = "";
        if (address != null && address.city != null &&
                !TextUtils.isEmpty(address.city.code)) {
            cityCode = address.city.code;
        }
        return cityCode;
    }

    public String getMyCityLocalLangName() {

        String cityName = "";
        if (address != null && address.city != null &&
                !TextUtils.isEmpty(address.city.localLangName)) {

            cityName = address.city.localLangName;

        }
        return cityName;
    }

    public String getMyCityName() {

        String cityName = "";
        if (address != null && address.city != null &&
                !TextUtils.isEmpty(address.city.name)) {

            cityName = address.city.name;

        }
        return cityName;
    }

    public String getMyContractPersion() {
        // A null or empty contactPerson gives "".
        return TextUtils.isEmpty(contactPerson) ? "" : contactPerson;
    }

    /**
     * Joins contactPerson and contact.mobileNo with one space, for example "Ann" and "5550100"
     * give "Ann 5550100"; the mobile part and its space are added only when contact exists and
     * mobileNo is non-empty.
     */
    public String getDisplayContractNameAndMobileNumber() {
        StringBuilder sb = new StringBuilder();
        sb.append(TextUtils.isEmpty(contactPerson) ? "" : contactPerson);
        if (this.contact != null && !TextUtils.isEmpty(contact.mobileNo)) {
            sb.append(" ");
            sb.append(contact.mobileNo);
        }
        return sb.toString();
    }

    public String getMyCountryCode() {
        String countryCode = "";
        if (address != null && address.country != null &&
                !TextUtils.isEmpty(address.country.code)) {

            countryCode = address.country.code;

        }

        return countryCode;
    }

    public String getMyCountryLocalLangName() {


        String countryLocalLangName = "";
        if (address != null && address.country != null &&
                !TextUtils.isEmpty(address.country.localLangName)) {

            countryLocalLangName = address.country.localLangName;

        }

        return countryLocalLangName;
    }

    public String getMyCountryName() {


        String countryName = "";
        if (address != null && address.country != null &&
                !TextUtils.isEmpty(address.country.name)) {

            countryName = address.country.name;

        }

        return countryName;
    }

    public boolean getMyIsDefault() {
        return this.isDefault;
    }

    /**
     * Returns contact.phoneCode exactly as stored once contact exists; setMyCountryPhoneCode is
     * the shown writer of that field.
     */
    public String getMyMobileCountryCode() {
        if (contact == null) {
            return "";
        }
        return contact.phoneCode;
    }

    public String getMyMobileNumber() {
        String mobileNumber = "";
        if (contact == null) {
            return "";
        }
        if (!TextUtils.isEmpty(contact.mobileNo)) {
            mobileNumber = contact.mobileNo;
        }
        return mobileNumber;
    }

    public String getMyPhoneArea() {
        String phoneNumber = "";
        // The landline parts live in contact.phone, one level deeper than mobileNo, so both
        // contact and phone are checked before reading.
        if (contact != null && contact.phone != null &&
                !TextUtils.isEmpty(contact.phone.phoneArea)) {

            phoneNumber = contact.phone.phoneArea + "";

        }
        return phoneNumber;
    }

    public String getMyPhoneCountry() {
        String phoneCountry = "";
        if (contact != null && contact.phone != null &&
                !TextUtils.isEmpty(contact.phone.phoneCountry)) {

            phoneCountry = contact.phone.phoneCountry + "";

        }
        return phoneCountry;
    }

    public String getMyPhoneNumber() {
        String phoneNumber = "";
        if (contact != null && contact.phone != null &&
                !TextUtils.isEmpty(contact.phone.phoneNumber)) {

            phoneNumber = contact.phone.phoneNumber + "";

        }
        return phoneNumber;
    }

    public String getMyStateCode() {
        String stateCode = "";
        if (address != null && address.province != null &&
                !TextUtils.isEmpty(address.province.code)) {

            stateCode = address.province.code;

        }
        return stateCode;
    }

    public String getMyStateLocalLangName() {
        String stateName = "";
        if (address != null && address.province != null &&
                !TextUtils.isEmpty(address.province.localLangName)) {

            stateName = address.province.localLangName;

        }
        return stateName;
    }

    public String getMyStateName() {
        String stateName = "";
        if (address != null && address.province != null &&
                !TextUtils.isEmpty(address.province.name)) {

            stateName = address.province.name;

        }
        return stateName;
    }

    public String getMyTagCode() {
        // Tags are read only at index 0; an empty list or an empty code gives "".
        if (tags != null && tags.size() != 0 && !TextUtils.isEmpty(tags.get(0).code)) {
            return tags.get(0).code;
        }
        return "";
    }

    public String getMyTagName() {
        if (tags != null && tags.size() != 0 && !TextUtils.isEmpty(tags.get(0).name)) {
            return tags.get(0).name;
        }
        return "";
    }

    public String getMyZip() {
        String zip = "";
        if (address == null) {
            return "";
        }
        if (!TextUtils.isEmpty(address.zip)) {
            zip = address.zip;
        }
        return zip;
    }

    /**
     * Each address setter creates address first when it is null, so a setter can run before any
     * getter or any other setter.
     */
    public void setMyAddress1(String address1) {

        if (address == null) {
            address = new AddressBean();
        }
        // address1 is stored as given, while setMyAddress2 below turns null or empty input into
        // "".
        address.address = address1;
    }

    public void setMyAddress2(String address2) {

        if (address == null) {
            address = new AddressBean();
        }
        address.address2 = TextUtils.isEmpty(address2) ? "" : address2;
    }

    public void setMyCityCode(String cityCode) {

        if (address == null) {
            address = new AddressBean();
        }
        // The city bean is created here when missing, so the code assignment below has a target.
        if (address.city == null) {
            address.city = new AddressBean.CityBean();
        }
        address.city.code = TextUtils.isEmpty(cityCode) ? "" : cityCode;
    }

    public void setMyCityLocalLangName(String cityName) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.city == null) {
            address.city = new AddressBean.CityBean();
        }
        address.city.localLangName = TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    public void setMyCityName(String cityName) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.city == null) {
            address.city = new AddressBean.CityBean();
        }
        address.city.name = TextUtils.isEmpty(cityName) ? "" : cityName;
    }

    public void setMyContractName(String contractPerson) {
        this.contactPerson = contractPerson;
    }

    public void setMyCountryCode(String countryCode) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.country == null) {
            address.country = new AddressBean.CountryBean();
        }
        // The country setters store the value as given, without the empty-string mapping the city
        // and state setters apply.
        address.country.code = countryCode;
    }

    public void setMyCountryLocalLangName(String countryLocalLangName) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.country == null) {
            address.country = new AddressBean.CountryBean();
        }
        address.country.localLangName = countryLocalLangName;
    }

    public void setMyCountryName(String countryName) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.country == null) {
            address.country = new AddressBean.CountryBean();
        }
        address.country.name = countryName;
    }

    /**
     * Writes the same code to address.country.phoneCode and contact.phoneCode, creating either
     * bean when missing, so getMyMobileCountryCode returns it afterwards.
     */
    public void setMyCountryPhoneCode(String phoneCode) {
        if (address == null) {
            address = new AddressBean();
        }
        if (address.country == null) {
            address.country = new AddressBean.CountryBean();
        }
        address.country.phoneCode = phoneCode;
        if(contact == null){
            contact = new ContactBean();
        }
        contact.phoneCode = phoneCode;
    }

    public void setMyDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setMyMobileNumber(String mobileNumber) {
        if (contact == null) {
            contact = new ContactBean();
        }
        // Stored as given; getMyMobileNumber maps null or empty back to "".
        contact.mobileNo = mobileNumber;
    }

    public void setMyStateCode(String stateCode) {

        if (address == null) {
            address = new AddressBean();
        }
        if (address.province == null) {
            address.province = new AddressBean.ProvinceBean();
        }
        address.province.code = TextUtils.isEmpty(stateCode) ? "" : stateCode;
    }

    public void setMyStateLocalLangName(String stateName) {

        if (address == null) {
            address = new AddressBean();
        }

        if (address.province == null) {
            address.province = new AddressBean.ProvinceBean();
        }
        address.province.localLangName = TextUtils.isEmpty(stateName) ? "" : stateName;
    }

    public void setMyStateName(String stateName) {

        if (address == null) {
            address = new AddressBean();
        }

        if (address.province == null) {
            address.province = new AddressBean.ProvinceBean();
        }
        address.province.name = TextUtils.isEmpty(stateName) ? "" : stateName;
    }

    /**
     * Ensures there is an element at index 0, creating the list and a blank TagBean when needed,
     * so the first tag is the one that gets written.
     */
    public void setMyTagCode(String tagCode) {
        if (tags == null) {
            tags = new ArrayList<TagBean>();
        }
        if (tags.size() == 0) {
            tags.add(new TagBean());
        }
        tags.get(0).code = tagCode;
    }

    public void setMyTagName(String tagName) {
        if (tags == null) {
            tags = new ArrayList<TagBean>();
        }
        if (tags.size() == 0) {
            tags.add(new TagBean());
        }
        tags.get(0).name = tagName;
    }

    public void setMyZipCode(String zipCode) {

        if (address == null) {
            address = new AddressBean();
        }
        address.zip = TextUtils.isEmpty(zipCode) ? "" : zipCode;
    }

    public void setZipCodeOption(String option) {

        // The validate option object is created on first use, leaving its carrier lists null.
        if (this.addressValidateOption == null) {
            this.addressValidateOption = new AddressValidateOption();
        }
        addressValidateOption.zipCodeOption = option;
    }

    public void setAddressPageId(String addressPageId) {
        this.addressPageId = addressPageId;
    }

    public void setCorrectionOperationType(String value) {
        this.correctionOperationType = value;
    }

    public void setChosenFuzzyResult(String result) {
        this.chosenFuzzyResult = result;
    }

    public void setChosenZipSearchResult(String result) {
        this.chosenZipSearchResult = result;
    }

    public void setScene(String result) {
        this.scene = result;
    }

    public void setChosenNearbyResult(String result) {
        this.chosenNearbyResult = result;
    }

    public void setMyFromActualPlace(boolean mFromActualPlace) {
        this.fromActualPlace = mFromActualPlace;
    }

    public void setRequireCorrection(boolean clickForCorrect) {
        this.requireCorrection = clickForCorrect;
    }

    /**
     * Structured address parts; district and town are carried but no method in this class reads or
     * writes them.
     */
    public static class AddressBean implements Serializable {
        public String address;
        public String address2;
        public CityBean city;
        public CountryBean country;
        public DistrictBean district;
        public ProvinceBean province;
        public TownBean town;
        public String zip;

        public static class TownBean implements Serializable {
            public String code;
            public String name;
        }

        public static class ProvinceBean implements Serializable {
            public String code;
            public String localLangName;
            public String name;
        }

        public static class DistrictBean implements Serializable {
            public String code;
            public String name;
        }

        /**
         * phoneCode on the country is set only through setMyCountryPhoneCode among the shown
         * methods.
         */
        public static class CountryBean implements Serializable {
            public String code;
            public String localLangName;
            public String name;
            public String phoneCode;
        }

        public static class CityBean implements Serializable {
            public String code;
            public String localLangName;
            public String name;
        }
    }


    public static class ContactBean implements Serializable {
        public String email;
        public String mobileNo;
        public PhoneBean phone;
        /**
         * Read back by getMyMobileCountryCode and kept equal to address.country.phoneCode by
         * setMyCountryPhoneCode.
         */
        public String phoneCode;

        public static class PhoneBean implements Serializable {
            public String phoneArea;
            public String phoneCountry;
            public String phoneNumber;
        }
    }

    public static class FaxBean implements Serializable {
        public String faxArea;
        public String faxCountry;
        public String faxNumber;
    }

    public static class TagBean implements Serializable {
        public String code;
        public String name;
    }

    public static class AddressValidateOption implements Serializable {

        public String zipCodeOption;

        public List<String> carrierCodes;

        public List<String> freightCarrierCodes;
    }

    /**
     * Holds the list of changed field names, their new values, and a pair of source and corrected
     * addresses; no method in this class reads these fields.
     */
    public static class AddressCorrectedInfo implements Serializable {
        public List<String> changedFields;
        public Map<String, String> changedValues;
        public AddressBean correctedAddress;
        public AddressBean srcAddress;
    }

    /**
     * One validation result; the getters above look only at the first element of
     * failedValidations.
     */
    public static class FailedValidation implements Serializable {
        public boolean invalid;
        public String invalidReason;
        public String invalidReasonMdsKey;
    }
}
