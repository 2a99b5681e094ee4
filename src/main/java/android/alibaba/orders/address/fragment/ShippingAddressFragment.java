/*
 * Shows an editable shipping-address form, fills it from a ShippingAddressInfo, and hands that
 * object back only when every required field passes its length check. The address arrives through
 * the fragment arguments or setShippingAddressInfo, and bindDefaultInfo copies it into the text
 * fields. If no address is given, a new one defaulting to United States is created. Tapping the
 * country row opens a country list for a result, and onActivityResult writes the picked country
 * into the same object. getShippingAddressInfo reads every field back into that object while it
 * validates.
 */
package android.alibaba.orders.address.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.orders.R;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.view.CountryFlagImageView;
import android.alibaba.support.util.CountryUtils;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.textfield.TextInputLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.Serializable;

/**
 * Field references are only set once onCreateView has run initBodyControl, so every method that
 * touches a view needs the view to exist first.
 */
public class ShippingAddressFragment extends FragmentParentBase implements View.OnClickListener {
    private TextInputLayout contactNameTil;

    private EditText contactNameEt;

    private TextInputLayout streetAddressTil;

    private EditText streetAddressEt;

    private TextInputLayout address2Til;

    private EditText address2Et;

    private TextInputLayout cityTil;

    private EditText cityEt;

    private TextInputLayout stateTil;

    private EditText stateEt;

    private TextInputLayout zipCodeTil;

    private EditText zipCodeEt;

    private TextInputLayout mobileTil;

    private EditText mobileEt;

    private CountryFlagImageView countryFlagIv;

    private TextView countrySelectedTv;

    /**
     * The single address object shared by the form, the country picker result and the validator;
     * after onCreateView it is never null, because bindDefaultInfo creates a default one when none
     * was supplied.
     */
    private ShippingAddressInfo mShippingAddressInfo;

    /**
     * The address goes into the arguments Bundle under "shippingAddress" so onCreate can read it
     * back, including when the fragment is recreated from its arguments.
     */
    public static ShippingAddressFragment newInstance(ShippingAddressInfo shippingAddressInfo) {
        Bundle args = new Bundle();
        args.putSerializable("shippingAddress", shippingAddressInfo);
        ShippingAddressFragment fragment = new ShippingAddressFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null when any required field fails, but the text of every field has already been
     * copied into the held object by then, even on failure.
     */
    public ShippingAddressInfo getShippingAddressInfo() {
        if (!validateFormInfo()) {
            return null;
        } else {
            return mShippingAddressInfo;
        }
    }

    /**
     * bindDefaultInfo writes straight into the text fields, so this needs onCreateView to have
     * run; passing null resets the form's country to the United States default.
     */
    public void setShippingAddressInfo(ShippingAddressInfo shippingAddressInfo) {
        mShippingAddressInfo = shippingAddressInfo;
        bindDefaultInfo();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments may hold no address, which leaves the field null until bindDefaultInfo
        // supplies a default.
        Bundle args = getArguments();
        if (null != args) {
            mShippingAddressInfo = (ShippingAddressInfo) args.getSerializable("shippingAddress");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View _V = inflater.inflate(R.layout.fragmen_shipping_address_info, container, false);
        initBodyControl(_V);
        // Binding runs after initBodyControl because it writes into the views that initBodyControl
        // looks up.
        bindDefaultInfo();
        return _V;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 1992 whose extra is a RegisterCountryData is
        // applied; any other result leaves the country unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 1992 is the request code used when opening the country list
        if (resultCode == Activity.RESULT_OK
                && 1992 == requestCode
                && data.hasExtra("_name_register_country_data")) {
            Serializable selectCountry = data.getSerializableExtra("_name_register_country_data");
            if (selectCountry != null && selectCountry instanceof RegisterCountryData) {
                RegisterCountryData registerCountryData = (RegisterCountryData) selectCountry;
                String country = registerCountryData.getCountryName();
                // The country name and abbreviation go into the shared address object, so the next
                // getShippingAddressInfo returns the picked country along with the form text.
                mShippingAddressInfo.country = country;
                mShippingAddressInfo.countryCode = registerCountryData.getCountryAbbr();
                countryFlagIv.load(registerCountryData.getCountryFlag());
                countrySelectedTv.setText(country);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment listens only to the country row, so this check ignores clicks from any
        // other view.
        if (R.id.activity_add_shipping_address_country_region_view == v.getId()) {
            MemberInterface.getInstance().jumpToRegisterCountryListForResult(getActivity(), 1992);
        }
    }

    /**
     * Each TextInputLayout carries the error message for the EditText inside it, and the validator
     * sets and clears those errors.
     */
    private void initBodyControl(View bodyV) {
        contactNameTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_contact_name_til);
        contactNameEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_contact_name_et);

        streetAddressTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_street_addr_til);
        streetAddressEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_street_addr_et);

        address2Til = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_two_til);
        address2Et = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_two_et);

        cityTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_city_til);
        cityEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_city_et);

        stateTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_state_til);
        stateEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_state_et);

        zipCodeTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_zip_code_til);
        zipCodeEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_zip_code_et);

        mobileTil = (TextInputLayout) bodyV.findViewById(R.id.activity_add_shipping_address_mobile_til);
        mobileEt = (EditText) bodyV.findViewById(R.id.activity_add_shipping_address_mobile_et);

        countryFlagIv = (CountryFlagImageView) bodyV.findViewById(R.id.activity_add_shipping_address_country_region_selected_country_flag_iv);
        countrySelectedTv = (TextView) bodyV.findViewById(R.id.activity_add_shipping_address_country_region_selected_tv);
        // The country row is the only clickable view registered here; onClick opens the country
        // list with request code 1992.
        bodyV.findViewById(R.id.activity_add_shipping_address_country_region_view).setOnClickListener(this);
    }

    /**
     * Text fields are filled only from a supplied address; in the default case they keep whatever
     * they already show, and only the country row is reset.
     */
    private void bindDefaultInfo() {
        if (null != mShippingAddressInfo) {
            contactNameEt.setText(mShippingAddressInfo.contactPerson);
            streetAddressEt.setText(mShippingAddressInfo.address);
            address2Et.setText(mShippingAddressInfo.alternateAddress);
            cityEt.setText(mShippingAddressInfo.city);
            stateEt.setText(mShippingAddressInfo.province);
            zipCodeEt.setText(mShippingAddressInfo.zip);
            mobileEt.setText(mShippingAddressInfo.mobileNumber);
        } else {
            // With no address supplied, a fresh object starts as United States with code "US", so
            // the country row always shows a name and a flag.
            mShippingAddressInfo = new ShippingAddressInfo();
            mShippingAddressInfo.country = "United States";
            mShippingAddressInfo.countryCode = "US";
        }

        // This runs in both branches, so the country row matches the held object whether it was
        // supplied or defaulted.
        countrySelectedTv.setText(mShippingAddressInfo.country);
        countryFlagIv.load(CountryUtils.getCountryFlag(mShippingAddressInfo.countryCode));
    }

    /**
     * Validates the form and fills the held address object in the same pass.
     */
    private boolean validateFormInfo() {
        return validateFormAndFillData(mShippingAddressInfo);
    }

    /**
     * Every field is checked without stopping at the first failure, so all errors show at once.
     * Each error is cleared before its field is checked again. Inclusive length ranges: contact name 2–20, street
     * 1–128, city 1–64, state 1–64, zip 1–20, mobile 1–16. For example, "A" fails the contact name
     * and "Al" passes.
     */
    private boolean validateFormAndFillData(ShippingAddressInfo shippingAddressInfo) {
        boolean isAllValidate = true;
        String contactName = contactNameEt.getText().toString();
        contactNameTil.setError(null);
        if (!validateLength(contactName, 2, 20)) {
            contactNameTil.setError(getString(R.string.wholesale_order_address_contact_name_error_hint));
            isAllValidate = false;
        }
        // Each value is stored whether or not it passed, so the object always reflects the current
        // form text after this method runs.
        shippingAddressInfo.contactPerson = contactName;

        String streetAddress = streetAddressEt.getText().toString();
        streetAddressTil.setError(null);
        if (!validateLength(streetAddress, 1, 128)) {
            streetAddressTil.setError(getString(R.string.wholesale_order_address_street_error_hint));
            isAllValidate = false;
        }
        shippingAddressInfo.address = streetAddress;

        String city = cityEt.getText().toString();
        cityTil.setError(null);
        if (!validateLength(city, 1, 64)) {
            cityTil.setError(getString(R.string.wholesale_order_address_city_error_hint));
            isAllValidate = false;
        }
        shippingAddressInfo.city = city;

        String province = stateEt.getText().toString();
        stateTil.setError(null);
        if (!validateLength(province, 1, 64)) {
            stateTil.setError(getString(R.string.wholesale_order_address_state_error_hint));
            isAllValidate = false;
        }
        shippingAddressInfo.province = province;

        String zipCode = zipCodeEt.getText().toString();
        zipCodeTil.setError(null);
        if (!validateLength(zipCode, 1, 20)) {
            zipCodeTil.setError(getString(R.string.wholesale_order_address_zip_error_hint));
            isAllValidate = false;
        }
        shippingAddressInfo.zip = zipCode;

        String mobileNumber = mobileEt.getText().toString();
        mobileTil.setError(null);
        if (!validateLength(mobileNumber, 1, 16)) {
            mobileTil.setError(getString(R.string.wholesale_order_address_mobile_error_hint));
            isAllValidate = false;
        }
        shippingAddressInfo.mobileNumber = mobileNumber;

        // The second address line has no length check and may be empty; it is copied as typed.
        String alternateAddress = address2Et.getText().toString();
        shippingAddressInfo.alternateAddress = alternateAddress;
        return isAllValidate;

    }

    /**
     * Counts the String's UTF-16 chars inclusively against min and max; a null value always fails.
     * For example, with min 1 and max 16, a 16-char mobile number passes and a 17-char one fails.
     */
    private boolean validateLength(String content, int min, int max) {
        if (null != content) {
            int contentLen = content.length();
            return (contentLen >= min && contentLen <= max);
        }

        return false;
    }
}
