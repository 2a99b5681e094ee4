/*
 * Adds ordering and a type check to the stored group entity. Groups sort by sort weight, then by
 * group id, and a null value on either side of a comparison counts as equal.
 */
package com.taobao.daldafen.module.im.domain;

public class SolutionGroup extends SolutionGroupEntity implements Comparable<SolutionGroup> {

    public static final int TYPE_QP_PRIVATE = 1;
    public static final int TYPE_QP_PUBLIC = 2;
    public static final int DEFAULT_GROUP_ID = -1;

    /**
     * Returns 0 when either id is null, e.g. 5 against null gives 0.
     */
    public int compareId(SolutionGroup o) {
        if(getGroupId() != null && o.getGroupId() != null) {
            return Long.compare(getGroupId(), o.getGroupId());
        } else {
            return 0;
        }
    }

    public int compareWeight(SolutionGroup o) {
        if(getSortWeight() != null && o.getSortWeight() != null) {
            return Integer.compare(getSortWeight(), o.getSortWeight());
        } else {
            return 0;
        }
    }

    @Override
    public int compareTo(SolutionGroup another) {
        // Weight decides first; only equal or missing weights fall through to id, e.g. weights 2
        // and 2 with ids 9 and 4 give a positive result.
        int i = compareWeight(another);
        if(i == 0) {
            return compareId(another);
        }
        return i;
    }

    /**
     * True only for type 1 or 2; a null type gives false.
     */
    public boolean isQuickPhraseGroup() {
        return getType() != null && (getType() == TYPE_QP_PRIVATE || getType() == TYPE_QP_PUBLIC);
    }

}
