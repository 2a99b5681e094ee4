/*
 * Wraps a list of country key and name pairs in one Serializable object.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class RfqCountryEntity implements Serializable {
    public ArrayList<RfqCountryItem> countryList;
}
