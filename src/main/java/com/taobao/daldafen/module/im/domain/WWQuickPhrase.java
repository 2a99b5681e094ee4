/*
 * Extends the stored phrase with two fields that are not table columns and a natural order by sort
 * weight, then by phrase id. A null on either side of a comparison counts as equal, so such
 * phrases keep no defined order among themselves.
 */
package com.taobao.daldafen.module.im.domain;

import java.io.Serializable;

public class WWQuickPhrase extends WWQuickPhraseEntity implements Serializable, Comparable<WWQuickPhrase> {

    // 非数据库字段
	private int groupSortWeight;
    private String groupName;

    /**
     * Starts usage count at 0 so a new phrase does not carry a null count.
     */
    public WWQuickPhrase(){
        setUsageCount(0);
    }

    public int compareId(WWQuickPhrase o) {
        if(getPhraseId() != null && o.getPhraseId() != null) {
            return Long.compare(getPhraseId(), o.getPhraseId());
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(WWQuickPhrase another) {
        // Weight first, id only on a tie, e.g. weights 1 and 3 give a negative result whatever the
        // ids.
        int i = compareWeight(another);
        if(i == 0) {
            return compareId(another);
        }
        return i;
    }

    public int compareWeight(WWQuickPhrase o) {
        if(getSortWeight() != null && o.getSortWeight() != null) {
            return Integer.compare(getSortWeight(), o.getSortWeight());
        } else {
            return 0;
        }
    }


}
