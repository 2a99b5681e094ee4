package com.daldafen.mc.bussiness.category.model;

import java.io.Serializable;

/**
 * Result of checking the message categories: how many issues the check found.
 */
public class CategoryCheckResult implements Serializable {
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
