/*
 * Item model for an address picker list, holding either a real shipping address or an "add
 * address" placeholder, told apart by type. The address constructor turns the ShippingAddressInfo
 * into a query-string action whose fields describe the sender, recipient and address. add() builds
 * the placeholder with every other field left at its default.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.util.CountryUtils;
import android.net.Uri;

import java.util.Locale;

public class InputAddressModel {

    public static final int TYPE_ADDRESS = 0;
    public static final int TYPE_ADD = 1;
    public String cardUrl;
    public String action;
    public int type;
    public ShippingAddressInfo shippingAddressInfo;
    /**
     * Selection state of the item, starting unselected.
     */
    public boolean selected = false;
    public FbCardWrapper fbCardWrapper;

    public InputAddressModel() {

    }

    public InputAddressModel(String myMemberId, ShippingAddressInfo info, String scene) {
        shippingAddressInfo = info;
        // There are 23 placeholders, and the arguments below must follow them in the same order.
        // Free-text values go through Uri.encode so that an & or = inside them cannot split the
        // query. Ids, codes, zip and mobile number are inserted raw. A null scene becomes an empty
        // value, giving "scene=&destinationZipCode=...".
        String s = "type=%d&from=%s&to=%s&addressId=%d&contactName=%s&companyAddress=%s&companyTel=%s&contryFlag=%s&snapshotId=%s&scene=%s&destinationZipCode=%s&destinationCountryCode=%s&address=%s&address2=%s&countryName=%s&countryCode=%s&provinceName=%s&provinceCode=%s&cityName=%s&cityCode=%s&zipCode=%s&phoneCode=%s&mobileNo=%s";
        // Locale.ENGLISH keeps %d output in ASCII digits whatever the device locale. The type is
        // fixed at 2013, from is the logged-in account and to is myMemberId. Country code, zip and
        // mobile number each appear twice.
        action = String.format(Locale.ENGLISH, s, 2013, MemberInterface.getInstance().getCurrentAccountLoginId(), myMemberId, info.id,
                Uri.encode(info.contactPerson), Uri.encode(info.getCompactShippingAddress()),
                info.getMyMobileNumber(), Uri.encode(CountryUtils.getCountryFlag(info.getMyCountryCode())),
                info.getMyAddressSnapshotId(), scene == null ? "" : scene, info.getMyZip(), info.getMyCountryCode(),
                Uri.encode(info.getMyAddress1()), Uri.encode(info.getMyAddress2()), Uri.encode(info.getMyCountryName()), info.getMyCountryCode(),
                Uri.encode(info.getMyStateName()), info.getMyStateCode(), Uri.encode(info.getMyCityName()), info.getMyCityCode(), info.getMyZip(),
                Uri.encode(info.contact != null ? info.contact.phoneCode : ""), info.getMyMobileNumber());
        type = TYPE_ADDRESS;
    }

    /**
     * The placeholder leaves shippingAddressInfo, action, cardUrl and fbCardWrapper null, so
     * readers must check type before using them.
     */
    public static InputAddressModel add() {
        InputAddressModel model = new InputAddressModel();
        model.type = TYPE_ADD;
        return model;
    }
}
