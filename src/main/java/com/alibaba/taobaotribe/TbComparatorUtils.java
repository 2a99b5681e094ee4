/*
 * Exposes a single shared Comparator for ContactInGroup values, so callers reuse one instance
 * instead of building their own.
 */
package com.alibaba.taobaotribe;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.db.model.ContactInGroup;

import java.util.Comparator;

public class TbComparatorUtils {
    static {
        ReportUtil.by(1604495869);
    }

    public static final Comparator<ContactInGroup> tribeMemberComparator = new TbTribeMemberComparator();
}
