/*
 * Serializable carrier of the id of an address whose status changed.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class AddressStatusChange implements Serializable {

    public long addressId;

}
