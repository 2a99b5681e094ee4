/*
 * Serializable wrapper for one int field, information, read and written through its accessor pair.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.pojo;

import java.io.Serializable;

public class PluginStatusMap implements Serializable {
    private int information;

    public int getInformation() {
        return information;
    }

    public void setInformation(int information) {
        this.information = information;
    }
}
