/*
 * Holds one top-level category as an id string and a name.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;

public class RfqFirstCategoryItem implements Serializable{
    public String id;
    public String name;
}
