/*
 * Holds one category entry of an RFQ list result: its id, its name and a count.
 */
package com.alibaba.icbu.app.seller.activity.rfq.sdk.pojo;

import java.io.Serializable;

public  class RfqCategoryItem implements Serializable {
    public String id;
    public String name;
    public int cnt;
}
