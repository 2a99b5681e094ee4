/*
 * Serializable quantity unit of label and text, whose string form is the label alone.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * 询盘数量 &的单位
 */
public class BuyingRequestQuantityUnit implements Serializable {

    public String label;
    public String text;

    @Override
    public String toString() {
        return label;
    }
}
