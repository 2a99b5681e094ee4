/*
 * Looks up a country as an LBSCountryInfo through two fixed gateway URLs: one takes no query
 * parameters and the other sends a latitude and longitude. Each method builds a RealizeApiTask,
 * sends it synchronously on the calling thread, and parses the response body into LBSCountryInfo.
 * Any exception is printed and turns into a null result.
 */
package com.alibaba.icbu.app.seller;

import android.alibaba.support.SupportSellerExt;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;

import com.alibaba.icbu.app.seller.network.RealizeApiTask;
import com.alibaba.icbu.app.seller.network.ocean.OceanServerResponse;

import java.util.HashMap;

public class SupportSellerExtImpl extends SupportSellerExt {

    public final static String URL_APP_DEFAULT_COUNTRY = "http://gateway.example/openapi/param2/10/intl.mobile/getFullCountryNameByInputCountryName/YOUR_APP_KEY";
    public final static String URL_APP_LAT_LON_COUNTRY = "http://gateway.example/openapi/param2/10/intl.mobile/getFullCountryNameByLongitudeAndLatitude/YOUR_APP_KEY";

    @Override
    public LBSCountryInfo getLBSDefaultCountry() {
        LBSCountryInfo defaultCountry = null ;
        try {

            // Both the parameter map and the third constructor argument are null here.
            RealizeApiTask mGetFullCountryNameTask = new RealizeApiTask(URL_APP_DEFAULT_COUNTRY, null, null);
            OceanServerResponse response = mGetFullCountryNameTask.sendHttpRequest();
            defaultCountry = response.getBody(LBSCountryInfo.class);


        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultCountry;
    }

    @Override
    public LBSCountryInfo getLBSLatLonCountry(double latitude, double longitude) {

        LBSCountryInfo defaultCountry = null ;
        try {
            // Coordinates are sent as decimal strings, so a latitude of 31.5 becomes "31.5".
            HashMap<String, String> params = new HashMap<>();
            params.put("latitude", String.valueOf(latitude));
            params.put("longitude", String.valueOf(longitude));
            RealizeApiTask mGetFullCountryNameTask = new RealizeApiTask(URL_APP_LAT_LON_COUNTRY, params, null);
            OceanServerResponse response = mGetFullCountryNameTask.sendHttpRequest();
            // The call blocks until the response arrives, so callers should run it off the UI
            // thread.
            defaultCountry = response.getBody(LBSCountryInfo.class);

        }catch (Exception e){
            e.printStackTrace();
        }
        return defaultCountry;
    }
}
