package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

/**
 * The title cell of a metric group: its name, its tip and the statistics day it stands for.
 */
public class DataManagerCellTitleViewModel {

    private String name;

    private String tips;

    private String date;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
