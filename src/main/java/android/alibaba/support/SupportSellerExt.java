package android.alibaba.support;

import android.alibaba.support.base.service.pojo.LBSCountryInfo;

/**
 * What the seller app adds to the support module: where the device's country is looked up.
 * Both lookups may answer null when the country can't be found.
 */
public abstract class SupportSellerExt {

    /** The country the device defaults to. */
    public abstract LBSCountryInfo getLBSDefaultCountry();

    /** The country at this position. */
    public abstract LBSCountryInfo getLBSLatLonCountry(double latitude, double longitude);
}
