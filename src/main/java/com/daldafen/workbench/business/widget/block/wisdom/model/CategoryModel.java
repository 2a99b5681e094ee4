/*
 * Serializable bean for one category record: two levels of ids and names, a leaf category, a price
 * average with lower and upper bounds, a rank, and two further strings, dwInsTime and statDate.
 * Each field has a plain getter and setter, and nothing checks or links them, so a bound is never
 * compared with the average and rank reads 0 until it is set. Besides toString, getParams turns
 * five of the fields into an encoded query fragment. The wisdom widget entity in this package
 * holds one instance.
 */
package com.daldafen.workbench.business.widget.block.wisdom.model;

import android.net.Uri;

import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.Serializable;

public class CategoryModel implements Serializable{
    private String categoryIdL1;
    private String categoryNameL1;
    private String categoryIdL2;
    private String categoryNameL2;
    private String dwInsTime;
    private String leafCategoryId;
    private String leafCategoryName;
    /**
     * priceAvg is a double but the two bounds are floats, so a bound read back through its getter
     * has float precision only.
     */
    private double priceAvg;
    private float priceDownbound;
    private float priceUpbound;
    private int rank;
    private String statDate;

    static {
        ReportUtil.by(1553619213);
        ReportUtil.by(1028243835);
    }

    public String getCategoryIdL1() {
        return categoryIdL1;
    }

    public void setCategoryIdL1(String categoryIdL1) {
        this.categoryIdL1 = categoryIdL1;
    }

    public String getCategoryNameL1() {
        return categoryNameL1;
    }

    public void setCategoryNameL1(String categoryNameL1) {
        this.categoryNameL1 = categoryNameL1;
    }


    public String getCategoryIdL2() {
        return categoryIdL2;
    }

    public void setCategoryIdL2(String categoryIdL2) {
        this.categoryIdL2 = categoryIdL2;
    }

    public String getCategoryNameL2() {
        return categoryNameL2;
    }

    public void setCategoryNameL2(String categoryNameL2) {
        this.categoryNameL2 = categoryNameL2;
    }

    public String getDwInsTime() {
        return dwInsTime;
    }

    public void setDwInsTime(String dwInsTime) {
        this.dwInsTime = dwInsTime;
    }

    public String getLeafCategoryId() {
        return leafCategoryId;
    }

    public void setLeafCategoryId(String leafCategoryId) {
        this.leafCategoryId = leafCategoryId;
    }

    public String getLeafCategoryName() {
        return leafCategoryName;
    }

    public void setLeafCategoryName(String leafCategoryName) {
        this.leafCategoryName = leafCategoryName;
    }

    public double getPriceAvg() {
        return priceAvg;
    }

    public void setPriceAvg(double priceAvg) {
        this.priceAvg = priceAvg;
    }

    public float getPriceDownbound() {
        return priceDownbound;
    }

    public void setPriceDownbound(float priceDownbound) {
        this.priceDownbound = priceDownbound;
    }

    public float getPriceUpbound() {
        return priceUpbound;
    }

    public void setPriceUpbound(float priceUpbound) {
        this.priceUpbound = priceUpbound;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getStatDate() {
        return statDate;
    }

    public void setStatDate(String statDate) {
        this.statDate = statDate;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are not, so an unset name prints
        // as categoryNameL1='null' while an unset rank prints as rank=0.
        return "CategoryModel{" +
                "categoryIdL1='" + categoryIdL1 + '\'' +
                ", categoryNameL1='" + categoryNameL1 + '\'' +
                ", categoryIdL2='" + categoryIdL2 + '\'' +
                ", categoryNameL2='" + categoryNameL2 + '\'' +
                ", dwInsTime='" + dwInsTime + '\'' +
                ", leafCategoryId='" + leafCategoryId + '\'' +
                ", leafCategoryName='" + leafCategoryName + '\'' +
                ", priceAvg=" + priceAvg +
                ", priceDownbound=" + priceDownbound +
                ", priceUpbound=" + priceUpbound +
                ", rank=" + rank +
                ", statDate='" + statDate + '\'' +
                '}';
    }

    /**
     * Every pair starts with '&', so the fragment is meant to be appended after an existing query.
     * The L2 fields, the bounds, rank, dwInsTime and statDate are left out. String values pass
     * through Uri.encode, so a leafCategoryName of A&B becomes leafCategoryName=A%26B and cannot
     * split the query.
     */
    public String getParams() {
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append("&").append("categoryIdL1=").append(Uri.encode(categoryIdL1));
            buffer.append("&").append("categoryNameL1=").append(Uri.encode(categoryNameL1));
            buffer.append("&").append("leafCategoryId=").append(Uri.encode(leafCategoryId));
            buffer.append("&").append("leafCategoryName=").append(Uri.encode(leafCategoryName));
            // priceAvg is appended unencoded in Double's text form, so 12.5 gives priceAvg=12.5.
            buffer.append("&").append("priceAvg=").append(priceAvg);
        } catch (Exception e) {
        }
        // If any append throws, the exception is dropped and the pairs appended before it are
        // still returned.
        return buffer.toString();
    }
}
