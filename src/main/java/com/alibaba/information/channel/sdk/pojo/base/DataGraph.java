/*
 * Chart model pairing a demand line and a supply line, each a DataLine, with axis bounds and axis
 * names for the whole graph. The bounds here are kept as strings, while DataLine keeps its own
 * bounds as longs.
 */
package com.alibaba.information.channel.sdk.pojo.base;

public class DataGraph{
    private DataLine demandIndexLine;
    private DataLine supplyIndexLine;
    /**
     * Accessors use get/set plus the unchanged field name, such as getxMaxValue. JavaBeans
     * introspection therefore yields the property xMaxValue, matching the field.
     */
    private String xMaxValue;
    private String xMinValue;
    private String yMaxValue;
    private String yMinValue;
    private String xName;
    private String yName;


    public String getxMaxValue() {
        return xMaxValue;
    }

    public void setxMaxValue(String xMaxValue) {
        this.xMaxValue = xMaxValue;
    }

    public String getxMinValue() {
        return xMinValue;
    }

    public void setxMinValue(String xMinValue) {
        this.xMinValue = xMinValue;
    }

    public String getyMinValue() {
        return yMinValue;
    }

    public void setyMinValue(String yMinValue) {
        this.yMinValue = yMinValue;
    }

    public String getyMaxValue() {
        return yMaxValue;
    }

    public void setyMaxValue(String yMaxValue) {
        this.yMaxValue = yMaxValue;
    }

    public String getxName() {
        return xName;
    }

    public void setxName(String xName) {
        this.xName = xName;
    }

    public String getyName() {
        return yName;
    }

    public void setyName(String yName) {
        this.yName = yName;
    }

    public DataLine getDemandIndexLine() {
        return demandIndexLine;
    }

    public void setDemandIndexLine(DataLine demandIndexLine) {
        this.demandIndexLine = demandIndexLine;
    }

    public DataLine getSupplyIndexLine() {
        return supplyIndexLine;
    }

    public void setSupplyIndexLine(DataLine supplyIndexLine) {
        this.supplyIndexLine = supplyIndexLine;
    }

}
