/*
 * Serializable assurance detail for trade terms, pairing a quality-assurance type code with an
 * optional on-time-shipment flag.
 */
package android.alibaba.orders.sdk.pojo;

import java.io.Serializable;

/**
 * TradeTerms assurance 详情
 */
public class AssuranceDetail implements Serializable {

    public static final String PRE = "pre_shipment";
    public static final String POST = "post_delivery";
    /**
     * 品保类型
     * <p>
     * pre_shipment: 付款后检验，
     * post_delivery: 保障发货，
     */
    public String qualityAssuranceType;

    /**
     * 是否及时发货（尚未发货，则该项字段不显示）
     */
    public Boolean onTimeShipment;

    /**
     * preSelected picks the type, true giving pre_shipment and false post_delivery; onTimeShipment
     * is stored as given and may be null.
     */
    public AssuranceDetail(Boolean onTimeShipment, boolean preSelected) {
        this.onTimeShipment = onTimeShipment;
        this.qualityAssuranceType = preSelected ? PRE : POST;
    }
}
