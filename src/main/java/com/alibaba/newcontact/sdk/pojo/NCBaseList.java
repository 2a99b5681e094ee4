package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

/**
 * One page of a versioned contact sync. lastVersion is where the next page starts; complete is set
 * on the last page.
 */
public abstract class NCBaseList<T extends NCBaseItem> {

    public Long lastVersion;
    public boolean complete = true;

    public abstract List<T> getList();

    public Long getLastVersion() {
        return lastVersion;
    }

    public boolean isComplete() {
        return complete;
    }
}
