/*
 * Adds behaviour on top of a NUMBER row: named bit masks over type with test and set helpers,
 * ordering by sortIndex for sorting lists, a permission check and an in-memory trendData value.
 * The set helpers OR a mask into type and treat null as 0, while the test helpers read type
 * directly.
 */
package com.daldafen.workbench.business.widget.block.number.model;

import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class NumberInfo extends NumberEntity implements Comparable<NumberInfo> {

    public static final int NUMBER_TYPE_NEW_MASK = 2;
    public static final int NUMBER_TYPE_HOT_MASK = 4;
    public static final int NUMBER_TYPE_LIANGZI_MASK = 256;
    public static final int NUMBER_TYPE_TODAYNUM_MASK = 512;

    private static final long serialVersionUID = 1L;

    private int trendData;

    static {
        ReportUtil.by(1751583245);
        ReportUtil.by(415966670);
    }

    public NumberInfo() {}

    /**
     * Throws NullPointerException when type is null, unlike the setters. Example: type 6 (2|4)
     * makes isNewly and isHot true and isLiangZi false.
     */
    public boolean isNewly() {
        return (getType().intValue() & NUMBER_TYPE_NEW_MASK) > 0;
    }

    public boolean isHot() {
        return (getType().intValue() & NUMBER_TYPE_HOT_MASK) > 0;
    }

    public boolean isLiangZi() {
        return (getType().intValue() & NUMBER_TYPE_LIANGZI_MASK) > 0;
    }

    public boolean isTodayNum() {
        return (getType().intValue() & NUMBER_TYPE_TODAYNUM_MASK) > 0;
    }

    public void setNewly() {
        setType((getType() == null ? 0 : getType().intValue()) | NUMBER_TYPE_NEW_MASK);
    }

    public void setHot() {
        setType((getType() == null ? 0 : getType().intValue()) | NUMBER_TYPE_HOT_MASK);
    }

    public void setLiangZi() {
        setType((getType() == null ? 0 : getType().intValue()) | NUMBER_TYPE_LIANGZI_MASK);
    }

    /**
     * Example: type 6 becomes 6|512 = 518; calling it again leaves 518, since OR-ing a bit that is
     * already set changes nothing.
     */
    public void setTodayNum() {
        setType((getType() == null ? 0 : getType().intValue()) | NUMBER_TYPE_TODAYNUM_MASK);
    }

    public boolean hasTrendData() {
        return StringUtils.isNotBlank(getTrendParams());
    }

    public int getTrendData() {
        return trendData;
    }

    public void setTrendData(int trendData) {
        this.trendData = trendData;
    }

    /**
     * Ascending by sortIndex. A null argument, or one without a sortIndex, ranks after this one;
     * two without a sortIndex rank equal.
     * This one ranks last when only its own sortIndex is null.
     */
    @Override
    public int compareTo(NumberInfo another) {
        if (another == null) {
            return -1;
        }
        if (another.getSortIndex() == null) {
            return getSortIndex() == null ? 0 : -1;
        }
        if (getSortIndex() == null) {
            return 1;
        }
        // Difference of the two keys: sortIndex 3 against 5 gives -2, so this one sorts first.
        return getSortIndex().intValue() - another.getSortIndex().intValue();
    }

    /**
     * Null counts as permitted; for example 1 or null gives true, while 0 or 2 gives false.
     */
    public boolean hasPermission() {
        return getHasPermission() == null || getHasPermission() == 1;
    }
}
