/*
 * A serializable price tier: min and max are ints that read as zero when unset, while price is a
 * Double that may stay null.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

public class MinMaxPrice implements Serializable {

    private static final long serialVersionUID = 1L;

    public int min;
    public int max;
    public Double price;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public Double getPrice() {
        return price;
    }
}
