/*
 * Serializable cost kept as a whole int amount, with its monetary unit as text.
 */
package android.alibaba.products.overview.sdk.pojo;

import java.io.Serializable;

public class LogisticsCost implements Serializable {

    private static final long serialVersionUID = 1L;

    public int logisticsCost;
    public String monetaryUnit;
}
