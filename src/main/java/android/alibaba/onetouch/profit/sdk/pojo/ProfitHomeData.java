/*
 * Serializable holder of the profit home data: an order info and two form elements, held in public
 * fields.
 */
package android.alibaba.onetouch.profit.sdk.pojo;

import java.io.Serializable;

public class ProfitHomeData implements Serializable {

    private static final long serialVersionUID = 1L;

    public OrderInfo orders;
    public FormElement shareAmount;
    public FormElement shareCount;
}
