/*
 * Holds the request code for the country list screen and an intent extra name for country data.
 */
package android.alibaba.orders.address;

public class ShippingAddressConstants {

    public interface RequestCodeConstants {
        int _REQUEST_CODE_COUNTRY_LIST = 1992;
    }

    public interface IntentExtrasNamesConstants {
        String _NAME_REGISTER_COUNTRY_DATA = "_name_register_country_data";
    }
}
