/*
 * Serializable holder for one sold trade with its line orders and an optional logistics trace,
 * filled through setters and read through getters, with no logic of its own. Money amounts stay as
 * the strings they were given and times as Dates, so formatting and sums happen in callers. The
 * orders list and the trace are stored by reference, so a caller that changes the list after
 * setOrders also changes what this trade returns.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A sold trade as the trades-sold API returns it, with its orders and, once looked up, its logistics trace.
 */
public class Trade implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * tid is a primitive long, so an unfilled trade reads 0 here.
     */
    private long tid;
    private String picPath;
    private String payment;
    private String postFee;
    private Date consignTime;
    private String buyerNick;
    private int num;
    private long numIid;
    private String status;
    private String title;
    private String price;
    /**
     * totalFee, payment, postFee and creditCardFee are strings that are never parsed here, so
     * comparing them as text compares characters, not amounts: "9.00" sorts after "10.00".
     */
    private String totalFee;
    private String creditCardFee;
    private Date created;
    /**
     * payTime is a Date here but a long in Order, so copying it onto an order needs getTime(), and
     * a null Date has to be checked first.
     */
    private Date payTime;
    /**
     * The getter is isHasBuyerMessage, so bean tools see the property as hasBuyerMessage.
     */
    private boolean hasBuyerMessage;
    private String receiverAddress;
    private String receiverName;
    /**
     * receiverState, receiverPhone and receiverZip exist only on the trade; Order carries name,
     * city, district, mobile and address but no state, phone or zip.
     */
    private String receiverState;
    private String receiverCity;
    private String receiverDistrict;
    private String receiverPhone;
    private String receiverMobile;
    private String receiverZip;
    /**
     * Null until setOrders is called; nothing here creates an empty list.
     */
    private List<Order> orders;
    /**
     * Null until setLogisticsTrace is called, and null again if a caller passes null.
     */
    private LogisticsTrace logisticsTrace;

    public long getTid() {
        return tid;
    }

    public void setTid(long tid) {
        this.tid = tid;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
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

    public Date getConsignTime() {
        return consignTime;
    }

    public void setConsignTime(Date consignTime) {
        this.consignTime = consignTime;
    }

    public String getBuyerNick() {
        return buyerNick;
    }

    public void setBuyerNick(String buyerNick) {
        this.buyerNick = buyerNick;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public long getNumIid() {
        return numIid;
    }

    public void setNumIid(long numIid) {
        this.numIid = numIid;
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

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getCreditCardFee() {
        return creditCardFee;
    }

    public void setCreditCardFee(String creditCardFee) {
        this.creditCardFee = creditCardFee;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getPayTime() {
        return payTime;
    }

    public void setPayTime(Date payTime) {
        this.payTime = payTime;
    }

    public boolean isHasBuyerMessage() {
        return hasBuyerMessage;
    }

    public void setHasBuyerMessage(boolean hasBuyerMessage) {
        this.hasBuyerMessage = hasBuyerMessage;
    }

    public String getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(String receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(String receiverState) {
        this.receiverState = receiverState;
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

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getReceiverMobile() {
        return receiverMobile;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public String getReceiverZip() {
        return receiverZip;
    }

    public void setReceiverZip(String receiverZip) {
        this.receiverZip = receiverZip;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public LogisticsTrace getLogisticsTrace() {
        return logisticsTrace;
    }

    public void setLogisticsTrace(LogisticsTrace logisticsTrace) {
        this.logisticsTrace = logisticsTrace;
    }
}
