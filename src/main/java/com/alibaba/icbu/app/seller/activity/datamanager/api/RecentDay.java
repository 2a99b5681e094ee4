package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;

/**
 * One day of a metric's recent trend: the day as shown on the chart axis and the value.
 */
public class RecentDay implements Serializable {

    private String date;

    private float value;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
