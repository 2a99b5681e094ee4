/*
 * Holds one sub order of a virtual order: the item, quantity, price and fee figures, plus UI
 * selection flags and the last value the user entered. Most state uses getters and setters, but
 * several flags and amounts are public fields that callers read and write directly. The setters
 * for discountFee and adjustFee keep the two mutually exclusive, because setting one zeroes the
 * other. copy turns this instance into a field-by-field copy of another, for every field except
 * event.
 */
package com.taobao.daldafen.domain;

import android.view.MotionEvent;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

/**
 * 虚拟订单 单个子订单详情
 */
public class TradeOrderItemDetail implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    private long tradeNo;
    private long itemId;
    private String itemName;
    private int number;
    private double price;
    private String imgPic;
    private double discountFee; //一口价下子订单优惠金额修改，默认为0
    private double adjustFee; // 拍卖下子订单优惠金额修改，默认为0
    private double totalFee; // 一口价下子订单总金额，拍卖下子订单交易总金额
    public boolean isRedraw = false; // 子订单金额（单价）是否修改
    public double payment;//子订单实付款
    private double totalOrderDiscount;//子订单优惠总额
    public boolean discountSelect;//子订单一口价折扣选择
    public boolean discountFeeSelect;//子订单一口价待减金额选择
    public boolean adjustSelected;//子订单一口价调价选择
    public double lastCommit;//最后一次输入值
    //是否允许weex直接修改0折
    public boolean canZeroDiscount=false;
    /**
     * copy does not carry this field over, so a copied detail keeps its own event.
     */
    public MotionEvent event;

    static {
        ReportUtil.by(-1284961460);
        ReportUtil.by(1028243835);
    }

    public void setPayment(double payment) {
        this.payment = payment;
    }

    public double getPayment() {
        return payment;
    }

    public double getDiscountFee() {
        return discountFee;
    }

    /**
     * Also zeroes adjustFee, so only the most recent of the two setters takes effect. For example,
     * with adjustFee at 5, setDiscountFee(3) leaves discountFee 3 and adjustFee 0.
     */
    public void setDiscountFee(double discountFee) {
        this.discountFee = discountFee;
        this.adjustFee = 0;
    }

    public double getAdjustFee() {
        return adjustFee;
    }

    /**
     * This mirrors setDiscountFee: calling setAdjustFee(2) after setDiscountFee(3) leaves
     * adjustFee 2 and discountFee 0.
     */
    public void setAdjustFee(double adjustFee) {
        this.adjustFee = adjustFee;
        this.discountFee = 0;
    }

    public long getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(long tradeNo) {
        this.tradeNo = tradeNo;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImgPic() {
        return imgPic;
    }

    public void setImgPic(String imgPic) {
        this.imgPic = imgPic;
    }

    public double getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(double totalFee) {
        this.totalFee = totalFee;
    }

    public double getTotalOrderDiscount() {
        return totalOrderDiscount;
    }

    public void setTotalOrderDiscount(double totalOrderDiscount) {
        this.totalOrderDiscount = totalOrderDiscount;
    }

    /**
     * Assigns fields directly instead of calling the setters, so discountFee and adjustFee both
     * keep the source's values even when both are nonzero. event is not copied, and a null
     * argument throws NullPointerException.
     */
    public void copy(TradeOrderItemDetail tradeOrderItemDetail) {
        this.tradeNo = tradeOrderItemDetail.tradeNo;
        this.itemId = tradeOrderItemDetail.itemId;
        this.itemName = tradeOrderItemDetail.itemName;
        this.number = tradeOrderItemDetail.number;
        this.price = tradeOrderItemDetail.price;
        this.discountFee = tradeOrderItemDetail.discountFee;
        this.adjustFee = tradeOrderItemDetail.adjustFee;
        this.totalFee = tradeOrderItemDetail.totalFee;
        this.isRedraw = tradeOrderItemDetail.isRedraw;
        this.payment=tradeOrderItemDetail.payment;
        this.totalOrderDiscount=tradeOrderItemDetail.totalOrderDiscount;
        this.discountSelect=tradeOrderItemDetail.discountSelect;
        this.discountFeeSelect=tradeOrderItemDetail.discountFeeSelect;
        this.adjustSelected=tradeOrderItemDetail.adjustSelected;
        this.canZeroDiscount=tradeOrderItemDetail.canZeroDiscount;
        this.lastCommit=tradeOrderItemDetail.lastCommit;
    }
}
