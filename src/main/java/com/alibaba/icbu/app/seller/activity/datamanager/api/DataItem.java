/*
 * Serializable record for one metric. It carries a name, a display value string and a growth rate,
 * along with average and top-10 figures that each have their own growth rates, a type and item id,
 * a portrait path and a list of RecentDay points. StaffWorkAdapter's metric rows read name, value
 * and growthRate: they treat an empty value as no data and growthRate as a fraction to show as a
 * percent. Accessors only store and return fields.
 */
package com.alibaba.icbu.app.seller.activity.datamanager.api;

import java.io.Serializable;
import java.util.List;

public class DataItem implements Serializable {

    /**
     * String constants; nothing in this class reads them, so type and itemId are stored as given
     * whatever their value.
     */
    public static final String _TYPE_TEXT = "text";

    public static final String _TYPE_CLICK = "click";

    public static final String _ITEM_ID_CLKRATE = "clkRate";
    public static final String _ITEM_ID_CLK = "clk";


    private String name;

    private int fb;

    /**
     * A fraction, not a percent: the adapter multiplies it by 100, so 0.2 shows as 20.00%, and its
     * sign chooses the arrow.
     */
    private double growthRate;


    /**
     * 点击量
     */
    private int clk;

    private double avgGrowthRate;

    private double avgTop10;

    private double avgTop10GrowthRate;

    private double avg;

    private String type;

    private String itemId;

    /**
     * item image path
     */
    private String portraitPath;

    private List<RecentDay> recentDays;

    /**
     * Kept as ready-to-show text; when it is null or empty, the adapter stops binding after the
     * name.
     */
    private String value;

    public List<RecentDay> getRecentDays() {
        return recentDays;
    }

    public void setRecentDays(List<RecentDay> recentDays) {
        this.recentDays = recentDays;
    }

    public double getAvgTop10GrowthRate() {
        return avgTop10GrowthRate;
    }

    public void setAvgTop10GrowthRate(double avgTop10GrowthRate) {
        this.avgTop10GrowthRate = avgTop10GrowthRate;
    }

    public double getAvgTop10() {
        return avgTop10;
    }

    public void setAvgTop10(double avgTop10) {
        this.avgTop10 = avgTop10;
    }

    public double getAvg() {
        return avg;
    }

    public void setAvg(double avg) {
        this.avg = avg;
    }

    public double getAvgGrowthRate() {
        return avgGrowthRate;
    }

    public void setAvgGrowthRate(double avgGrowthRate) {
        this.avgGrowthRate = avgGrowthRate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public double getGrowthRate() {
        return growthRate;
    }

    public void setGrowthRate(double growthRate) {
        this.growthRate = growthRate;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getClk() {
        return clk;
    }

    public void setClk(int clk) {
        this.clk = clk;
    }

    public int getFb() {
        return fb;
    }

    public void setFb(int fb) {
        this.fb = fb;
    }

    public String getPortraitPath() {
        return portraitPath;
    }

    public void setPortraitPath(String portraitPath) {
        this.portraitPath = portraitPath;
    }
}
