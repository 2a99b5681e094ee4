/*
 * Serializable holder of a name, a url and an mcms key, all public strings.
 */
package com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo;

import java.io.Serializable;

public class InforUrlData implements Serializable {

    /**
     * 名称
     */
    public String name;
    /**
     * url
     */
    public String url;
    /**
     * mcms key
     */
    public String mcmsKey;
}
