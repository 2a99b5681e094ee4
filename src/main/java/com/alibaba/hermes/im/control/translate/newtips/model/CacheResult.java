/*
 * Carries the outcome of a cache check as three read-only flags (receive, tipsPop, canShow) plus
 * an optional list of Cache entries to write back; that list is the only part that can change
 * after construction.
 */
package com.alibaba.hermes.im.control.translate.newtips.model;

import java.util.List;

public class CacheResult {

    /**
     * Leaves updateCaches null, so callers of getUpdateCaches must handle null when this
     * constructor was used.
     */
    public CacheResult(boolean receive, boolean tipsPop, boolean canShow) {
        this.receive = receive;
        this.tipsPop = tipsPop;
        this.updateCaches = null;
        this.canShow = canShow;
    }

    public CacheResult(boolean receive, boolean tipsPop, boolean canShow, List<Cache> updateCaches) {
        this.receive = receive;
        this.tipsPop = tipsPop;
        this.canShow = canShow;
        this.updateCaches = updateCaches;
    }

    private List<Cache> updateCaches;
    private final boolean canShow;
    private final boolean receive;
    private final boolean tipsPop;

    public List<Cache> getUpdateCaches() {
        return updateCaches;
    }

    public boolean isCanShow() {
        return canShow;
    }

    public boolean isReceive() {
        return receive;
    }

    public boolean isTipsPop() {
        return tipsPop;
    }

    public void setUpdateCaches(List<Cache> updateCaches) {
        this.updateCaches = updateCaches;
    }
}
