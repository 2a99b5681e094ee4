package android.alibaba.orders.address.utils;

import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.text.TextUtils;

public class AddressUtils {
    /**
     * 收货地址简略集合
     */
    public static String getCompactShippingAddress(ShippingAddressInfo address){
        // Joins street, optional second line, city, province, country and zip with commas, e.g. "1
        // Main St,Springfield,IL,US,62701"; a null part appends as "null".
        StringBuilder sb = new StringBuilder();
        sb.append(address.address);
        // The second line is skipped when empty, so no doubled comma appears.
        if(!TextUtils.isEmpty(address.alternateAddress)){
            sb.append(",").append(address.alternateAddress);
        }

        sb.append(",").append(address.city).append(",")
                .append(address.province).append(",")
                .append(address.country).append(",")
                .append(address.zip);
        return sb.toString();
    }
}
