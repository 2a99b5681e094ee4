/*
 * A location-based country answer with one public field, the country's full name.
 */
package android.alibaba.support.base.service.pojo;

import java.io.Serializable;

/**
 * 按定位得到的国家
 */
public class LBSCountryInfo implements Serializable {

    public String aliCountryFullName;
}
