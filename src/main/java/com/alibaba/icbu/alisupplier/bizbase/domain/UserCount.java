/*
 * A serializable holder of one long count; since the field is primitive, it reads 0 until set and
 * is never null.
 */
package com.alibaba.icbu.alisupplier.bizbase.domain;

import java.io.Serializable;

/**
 * How many sub-accounts a group holds.
 */
public class UserCount implements Serializable {
    private long totalCount;

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }
}
