/*
 * Describes one shop coupon with plain getters and setters, and can write itself out as JSON text.
 * toJsonString copies every field into an org.json JSONObject under its own field name, so a
 * reader can rebuild a Coupon from the same keys; the int fields become JSON numbers and hasLimit
 * a JSON boolean.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.domain;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A shop coupon as the coupon picker lists it: amount, threshold, validity dates (shown as yyyy.MM.dd), counts and the buyer's status.
 */
public class Coupon implements Serializable {

    /**
     * A fixed serialVersionUID keeps objects serialized earlier readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String title;
    private int amount;
    private int couponType;
    private int startFee;
    private boolean hasLimit;
    /**
     * Start and end times are stored as the text given; no date parsing or formatting happens in
     * this class.
     */
    private String startTime;
    private String endTime;
    private int totalCount;
    private int applyCount;
    private int status;
    private String applyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getCouponType() {
        return couponType;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public int getStartFee() {
        return startFee;
    }

    public void setStartFee(int startFee) {
        this.startFee = startFee;
    }

    public boolean isHasLimit() {
        return hasLimit;
    }

    public void setHasLimit(boolean hasLimit) {
        this.hasLimit = hasLimit;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getApplyCount() {
        return applyCount;
    }

    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getApplyUrl() {
        return applyUrl;
    }

    public void setApplyUrl(String applyUrl) {
        this.applyUrl = applyUrl;
    }

    /**
     * The coupon as a JSON object text, keyed by the field names; "{}" if it can't be written.
     */
    public String toJsonString() {
        // With org.json, putting a null value removes the key, so a null id, title, time or url is
        // left out of the output rather than written as null.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("title", title);
            json.put("amount", amount);
            json.put("couponType", couponType);
            json.put("startFee", startFee);
            json.put("hasLimit", hasLimit);
            json.put("startTime", startTime);
            json.put("endTime", endTime);
            json.put("totalCount", totalCount);
            json.put("applyCount", applyCount);
            json.put("status", status);
            json.put("applyUrl", applyUrl);
        } catch (JSONException e) {
            // On a JSONException the partly filled object is dropped and an empty JSON object is
            // returned, so callers still get text they can parse.
            return "{}";
        }
        // Example: id "c1", amount 5, hasLimit true and a null applyUrl give text containing
        // "id":"c1", "amount":5 and "hasLimit":true, and no applyUrl key.
        return json.toString();
    }
}
