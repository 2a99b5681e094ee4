/*
 * Serializable order attachment record of name, size, path and a deprecated type.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class CreateOrderAttachment implements Serializable {

    public String name;
    public long size;
    public String path;
    @Deprecated
    public String type;
}
