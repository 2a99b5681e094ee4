/*
 * A plain serializable bean: the implicit no-argument constructor and the setters let a parser
 * fill it, and each getter returns its field unchanged with no check or conversion.
 */
package com.daldafen.workbench.business.setting.plugin.topic.model;

import java.io.Serializable;

/**
 * One plugin package of the plugin center (type 1 junior, 2 medium, 3 senior): name, text, icon, price and counts, as the recommend response gives it.
 */
public class TopicModel implements Serializable {

    /**
     * A fixed version id keeps serialized copies readable after compatible field changes; without
     * it Java derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    private int type;
    private String name;
    private String description;
    private String icon;
    /**
     * Kept as text, so the price is shown as given and is never parsed or summed here.
     */
    private String totalPrice;
    /**
     * Primitive, so a count that is never set reads 0 rather than null.
     */
    private int orderCount;
    private int appCount;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public int getAppCount() {
        return appCount;
    }

    public void setAppCount(int appCount) {
        this.appCount = appCount;
    }
}
