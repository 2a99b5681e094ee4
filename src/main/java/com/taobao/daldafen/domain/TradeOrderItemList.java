/*
 * Gathers the sub orders of one virtual order, together with the buyer's address, message, memo
 * and the order's summed amounts. The totals (totalFee, payment, postFee, discountFee) are stored
 * exactly as set and are never recomputed from the list. Only totalSubOrderDiscountFee is kept as
 * a running sum through add and sub, and it is rounded to two decimals when read. getSubOrderIds
 * joins the item ids of the listed details into one comma-separated string.
 */
package com.taobao.daldafen.domain;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟订单 子订单列表
 */
public class TradeOrderItemList implements Serializable {

    private static final long serialVersionUID = -8973539131259820698L;

    private String address; // 买家收货地址
    private String message; // 买家留言
    private String memo; // 订单备注信息
    private double totalFee; // 一口价下子订单金额之和（折扣和待减可能存在），拍卖下子订单交易金额之和
    private double payment; // 子订单实付款之和
    private double postFee; // 子订单运费之和
    private String tid;
    private double discountFee; // 一口价下优惠金额之和（折扣和待减），拍卖下仅存在优惠价格
    private double totalSubOrderDiscountFee; //子订单中，优惠金额之和
    /**
     * Starts as an empty list, so addTradeOrderItem works without a setter call.
     * setTradeOrderItemDetails replaces it with whatever reference the caller passes, including
     * null.
     */
    private List<TradeOrderItemDetail> tradeOrderItemDetails = new ArrayList<TradeOrderItemDetail>();

    static {
        ReportUtil.by(-1900534183);
        ReportUtil.by(1028243835);
    }

    public List<TradeOrderItemDetail> getTradeOrderItemDetails() {
        return tradeOrderItemDetails;
    }

    public void setTradeOrderItemDetails(List<TradeOrderItemDetail> tradeOrderItemDetails) {
        this.tradeOrderItemDetails = tradeOrderItemDetails;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getPayment() {
        return payment;
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getPostFee() {
        return postFee;
    }

    public void setPostFee(double postFee) {
        this.postFee = postFee;
    }

    /**
     * Appends to the list currently held. If that list was set to null, this throws
     * NullPointerException.
     */
    public void addTradeOrderItem(TradeOrderItemDetail tradeOrderItemDetail) {
        tradeOrderItemDetails.add(tradeOrderItemDetail);
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
    }

    public double getTotalSubOrderDiscountFee() {
        // Rounds only the returned value to two decimals and leaves the stored sum at full
        // precision. For example, 3.14159 becomes 314.159, Math.round gives 314, and dividing by
        // 100.0 (a double, not integer division) returns 3.14.
        return Math.round(totalSubOrderDiscountFee*100)/100.0;
    }

    public void setTotalSubOrderDiscountFee(double totalSubOrderDiscountFee) {
        this.totalSubOrderDiscountFee = totalSubOrderDiscountFee;
    }


    /**
     * Adds to the running sum. Calling subTotalSubOrderDiscountFee with the same amount undoes the
     * addition.
     */
    public void addTotalSubOrderDiscountFee(double discount) {
        totalSubOrderDiscountFee += discount;
    }
    public void subTotalSubOrderDiscountFee(double discount){
        totalSubOrderDiscountFee-=discount;
    }
    public String  getSubOrderIds() {
        // A null list yields "", the same result as an empty list.
        if(tradeOrderItemDetails==null){
            return "";
        }else {
            // Joins each detail's itemId (not tradeNo) in list order. Items 11, 22 and 33 give
            // "11,22,33".
            StringBuilder strb01  = new StringBuilder("");
           for(int i=0;i<tradeOrderItemDetails.size();i++){
                // Skips the comma after the last element, so the result never ends with a
                // separator.
                if(i+1 == tradeOrderItemDetails.size()){
                    strb01.append(tradeOrderItemDetails.get(i).getItemId());
                }else{
                    strb01.append(tradeOrderItemDetails.get(i).getItemId());
                    strb01.append(",");
                }
            }

            return  strb01.toString();
        }
    }


}
