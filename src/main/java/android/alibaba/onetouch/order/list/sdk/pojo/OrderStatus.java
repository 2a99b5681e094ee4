/*
 * An entry in the list that listOneTouchOrderStatuses parses from a 200 response.
 */
package android.alibaba.onetouch.order.list.sdk.pojo;

public class OrderStatus {
    public String stateName;
    public String stateCode;
    public int stateCount;
}
