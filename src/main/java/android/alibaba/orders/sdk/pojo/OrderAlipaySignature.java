/*
 * Serializable holder of a single sign string, null until assigned.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class OrderAlipaySignature implements Serializable {

    private static final long serialVersionUID = 1L;

    public String sign;
}
