package com.daldafen.workbench.business.setting.plugin.category.model;

/**
 * One sort order of the plugin category list: the sort type sent with the request and the label
 * shown in the order pop-up.
 */
public class OrderModel {

    private int type;

    private String name;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
