/*
 * Models one row of an address picker in chat input: either a saved shipping address with the
 * query string built from it, or the single add row made by add().
 */
package com.alibaba.hermes.im.model;

import android.alibaba.member.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.util.CountryUtils;
import android.net.Uri;

import android.alibaba.im.common.model.card.FbCardWrapper;

import java.util.Locale;

public class InputAddressModel {

    public static final int TYPE_ADDRESS = 0;

    public static final int TYPE_ADD = 1;

    public int type;
    public String action;
    public ShippingAddressInfo shippingAddressInfo;
    public String cardUrl;
    public FbCardWrapper fbCardWrapper;

    public boolean selected = false;

    /**
     * Leaves type at 0, which equals TYPE_ADDRESS, and leaves cardUrl and fbCardWrapper unset.
     */
    public InputAddressModel() {
    }

    public static InputAddressModel add() {
        InputAddressModel model = new InputAddressModel();
        model.type = TYPE_ADD;
        return model;
    }

    public InputAddressModel(String selfId, String targetId, ShippingAddressInfo info, String scene) {
        shippingAddressInfo = info;
        // Builds the action as key=value pairs in which free-text fields go through Uri.encode
        // while ids and codes are inserted raw, and country code, zip and mobile number each
        // appear under two keys. A null scene becomes empty, giving
        // "&scene=&destinationZipCode=...", and a null contact gives an empty phoneCode.
        // Locale.ENGLISH keeps the %d digits ASCII, and info.id must be an integral number for %d.
        action = String.format(Locale.ENGLISH, "type=%d&from=%s&to=%s&addressId=%d&contactName=%s&companyAddress=%s" +
                        "&companyTel=%s&contryFlag=%s&snapshotId=%s&scene=%s&destinationZipCode=%s&destinationCountryCode=%s" +
                        "&address=%s&address2=%s&countryName=%s&countryCode=%s&provinceName=%s&provinceCode=%s&cityName=%s&cityCode=%s" +
                        "&zipCode=%s&phoneCode=%s&mobileNo=%s",
                2013, selfId, targetId,
                info.id,
                Uri.encode(info.contactPerson),
                Uri.encode(info.getCompactShippingAddress()),
                info.getMyMobileNumber(),
                Uri.encode(CountryUtils.getCountryFlag(info.getMyCountryCode())),
                info.getMyAddressSnapshotId(),
                scene == null ? "" : scene,
                info.getMyZip(),
                info.getMyCountryCode(),
                Uri.encode(info.getMyAddress1()),
                Uri.encode(info.getMyAddress2()),
                Uri.encode(info.getMyCountryName()),
                info.getMyCountryCode(),
                Uri.encode(info.getMyStateName()),
                info.getMyStateCode(),
                Uri.encode(info.getMyCityName()),
                info.getMyCityCode(),
                info.getMyZip(),
                Uri.encode(info.contact != null ? info.contact.phoneCode : ""),
                info.getMyMobileNumber()
        );

        type = TYPE_ADDRESS;
    }

}
