/*
 * Holds the plural and singular spellings of a quantity unit, returns an empty string for an unset
 * one, and picks between them by count.
 */
package android.alibaba.products.overview.util;

import java.io.Serializable;

public class UnitFormat implements Serializable {

    /**
     * eg :  Sets
     */
    private String unitComplex;
    /**
     * eg :  Set
     */
    private String unitOdd;

    public String getUnitComplex() {
        return unitComplex == null ? "" : unitComplex;
    }

    public void setUnitComplex(String unitComplex) {
        this.unitComplex = unitComplex;
    }

    public String getUnitOdd() {
        return unitOdd == null ? "" : unitOdd;
    }

    public void setUnitOdd(String unitOdd) {
        this.unitOdd = unitOdd;
    }

    /**
     * Only counts above 1 take the plural, so 2 gives Sets while 1, 0 and negative counts give
     * Set.
     */
    public String getUnit(int quantity) {
        return quantity > 1 ? getUnitComplex() : getUnitOdd();
    }
}
