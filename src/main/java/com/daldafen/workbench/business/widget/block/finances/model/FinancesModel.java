/*
 * Plain serializable bean holding a name, a url and a list of FinancesItem entries, with getters
 * and setters that store and return the given references as they are, and a toString for logging.
 */
package com.daldafen.workbench.business.widget.block.finances.model;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;
import java.util.List;

/**
 * @Package com.daldafen.workbench.business.widget.block.finances.model
 * @Description: <Finances、相关数据model>
 */
public class FinancesModel implements Serializable {

    private String name;
    private String url;
    private List<FinancesItem> list;

    static {
        // Runs once when the class is loaded, before any instance is built.
        ReportUtil.by(-498476118);
        ReportUtil.by(1028243835);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<FinancesItem> getList() {
        return list;
    }

    public void setList(List<FinancesItem> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        // The list field is printed under the label mFinancesItemList, so search logs for that
        // label rather than for list.
        return "FinancesModel{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", mFinancesItemList=" + list +
                '}';
    }
}
