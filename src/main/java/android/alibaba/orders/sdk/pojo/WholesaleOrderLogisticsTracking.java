/*
 * One tracking event: its description and its date, both kept as plain strings.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class WholesaleOrderLogisticsTracking implements Serializable {

    private static final long serialVersionUID = 1L;

    public String eventDesc;
    public String eventDate;
}
