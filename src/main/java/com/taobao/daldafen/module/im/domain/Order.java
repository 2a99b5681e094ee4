/*
 * Plain serializable holder for one line of a sold trade, filled and read only through its getters
 * and setters, with no checks and no derived values. It repeats several fields of Trade (tid,
 * price, fees, receiver details, buyer nick, pic path) so that a line can be shown on its own, but
 * nothing here keeps the two in step. Unset primitives read as 0 or false, so an order whose tid
 * is 0 cannot be told apart from one that was never filled.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * One order (line item) of a sold trade.
 */
public class Order implements Serializable {

    /**
     * Fixed at 1, so Java serialization still reads old streams after fields are added or removed;
     * only a change in this number makes old data fail with an InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long tid;
    private String status;
    private String title;
    /**
     * Money values (price, totalFee, payment, postFee) are kept as the strings they were given; no
     * parsing or rounding happens here, so any sum has to parse them first.
     */
    private String price;
    /**
     * A long here, while Trade.payTime is a Date, so copying between the two needs a conversion
     * such as Date.getTime().
     */
    private long payTime;
    private long numIid;
    private String tradeNo;
    private int num;
    private String receiverAddress;
    private String totalFee;
    private String payment;
    private String postFee;
    private long subOrderId;
    /**
     * Unlike payTime, the end and consign times are Dates and stay null until set.
     */
    private Date endTime;
    private Date consignTime;
    private String receiverName;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverMobile;
    private String picPath;
    private String buyerNick;
    private String skuInfo;
    /**
     * consigned and commented default to false, which reads the same as an explicit false.
     */
    private boolean consigned;
    /**
     * skuId stays 0 when no SKU is set, and skuInfo is free text kept beside it with no link
     * checked between them.
     */
    private long skuId;
    private boolean commented;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getPayTime() {
        return payTime;
    }

    public void setPayTime(long payTime) {
        this.payTime = payTime;
    }

    public long getNumIid() {
        return numIid;
    }

    public void setNumIid(long numIid) {
        this.numIid = numIid;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public String getPostFee() {
        return postFee;
    }

    public void setPostFee(String postFee) {
        this.postFee = postFee;
    }

    public long getSubOrderId() {
        return subOrderId;
    }

    public void setSubOrderId(long subOrderId) {
        this.subOrderId = subOrderId;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Date getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(Date consignTime) {
        this.consignTime = consignTime;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverCity() {
        return receiverCity;
    }

    public void setReceiverCity(String receiverCity) {
        this.receiverCity = receiverCity;
    }

    public String getReceiverDistrict() {
        return receiverDistrict;
    }

    public void setReceiverDistrict(String receiverDistrict) {
        this.receiverDistrict = receiverDistrict;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public String getSkuInfo() {
        return skuInfo;
    }

    public void setSkuInfo(String skuInfo) {
        this.skuInfo = skuInfo;
    }

    /**
     * Boolean getters use the is prefix, so bean tools see these properties as consigned and
     * commented.
     */
    public boolean isConsigned() {
        return consigned;
    }

    public void setConsigned(boolean consigned) {
        this.consigned = consigned;
    }

    public long getSkuId() {
        return skuId;
    }

    public void setSkuId(long skuId) {
        this.skuId = skuId;
    }

    public boolean isCommented() {
        return commented;
    }

    public void setCommented(boolean commented) {
        this.commented = commented;
    }
}
