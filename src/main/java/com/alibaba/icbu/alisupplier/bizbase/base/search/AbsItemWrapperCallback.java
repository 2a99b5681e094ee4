package com.alibaba.icbu.alisupplier.bizbase.base.search;

/**
 * Lets a search row report data changes and read the current keyword and business type from its
 * host.
 */
public interface AbsItemWrapperCallback {

    public void onDataChanged(int groupPosition, int childPosition);

    public String getKeyWord();

    public String getBizType();
}
