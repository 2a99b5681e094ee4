package android.alibaba.orders.address.utils;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.text.TextUtils;

public class AddressUtils {
    /**
     * 收货地址简略集合
     */
    public static String getCompactShippingAddress(ShippingAddressInfo address){
        // Joins the non-empty parts of street, second line, city, province, country and zip with
        // commas, e.g. "1 Main St,Springfield,IL,US,62701".
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{address.address, address.alternateAddress, address.city,
                address.province, address.country, address.zip}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) sb.append(",");
                sb.append(part);
            }
        }
        return sb.toString();
    }
}
