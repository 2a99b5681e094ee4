/*
 * Collects NumberInfo rows under one category, taking its name and categoryIndex from a sample
 * row; rows are appended with addNumberInfo into an ArrayList that getNumberInfos exposes
 * directly.
 */
package com.daldafen.workbench.business.widget.block.number.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.List;

public class NumberInfoGroup {

    private String name;

    private int categoryIndex;

    private List<NumberInfo> numberInfos = new ArrayList<>();

    static {
        ReportUtil.by(-356762510);
    }

    /**
     * Copies only the category fields; the passed row is not added to the list, so callers add it
     * separately. A null categoryIndex throws NullPointerException on unboxing.
     */
    public NumberInfoGroup(NumberInfo numberInfo) {
        this.name = numberInfo.getCategoryName();
        this.categoryIndex = numberInfo.getCategoryIndex();
    }

    public int getCategoryIndex() {
        return categoryIndex;
    }

    public void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<NumberInfo> getNumberInfos() {
        return numberInfos;
    }

    public void setNumberInfos(List<NumberInfo> numberInfos) {
        this.numberInfos = numberInfos;
    }

    public void addNumberInfo(NumberInfo numberInfo) {
        this.numberInfos.add(numberInfo);
    }
}
