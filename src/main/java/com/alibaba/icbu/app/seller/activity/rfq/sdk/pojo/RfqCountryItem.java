/*
 * Holds one country as a key string and a display name.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;

public class RfqCountryItem implements Serializable{
    public String key;
    public String name;

}
