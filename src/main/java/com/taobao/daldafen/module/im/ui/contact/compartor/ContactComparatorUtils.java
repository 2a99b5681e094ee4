/*
 * Supplies one shared Comparator that orders MergeTribeInfo entries by tribe name for sorting the
 * tribe list. Entries of type 1 get an empty name, so they sort with the unnamed tribes at the
 * end.
 */
package com.taobao.daldafen.module.im.ui.contact.compartor;

import android.text.TextUtils;

import com.alibaba.mobileim.utility.IMUtil;
import com.taobao.daldafen.module.im.ui.contact.bean.MergeTribeInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * 群名为空的排在后面，首字符为特殊字符的排在前面，其余按 Collator 排序
 */
public class ContactComparatorUtils {
    public static Comparator<MergeTribeInfo> tribeComparator = new Comparator<MergeTribeInfo>() {
        // Built once with the default locale when the class is loaded, and shared by every
        // comparison.
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(MergeTribeInfo lhs, MergeTribeInfo rhs) {
            String tribeName1 = "";
            String tribeName2 = "";

            if (lhs.getType() != 1) {
                tribeName1 = lhs.getIXTribeItem().getTribeName();
            }

            if (rhs.getType() != 1) {
                tribeName2 = rhs.getIXTribeItem().getTribeName();
            }
            // Example: lhs named "" and rhs "Team" returns 1, so lhs goes after rhs. Two empty
            // names compare equal and keep their input order under a stable sort.
            if (TextUtils.isEmpty(tribeName1) && !TextUtils.isEmpty(tribeName2)) {
                return 1;
            }

            if (!TextUtils.isEmpty(tribeName1) && TextUtils.isEmpty(tribeName2)) {
                return -1;
            }

            if (TextUtils.isEmpty(tribeName1) && TextUtils.isEmpty(tribeName2)) {
                return 0;
            }

            // Both names are non-empty here, so charAt(0) cannot throw. Only the first character
            // is tested: if just one name starts with a character that IMUtil.isSpecialOnly
            // accepts, that name sorts first, and if both or neither do, the Collator decides.
            char nameChar1 = tribeName1.charAt(0);
            char nameChar2 = tribeName2.charAt(0);
            boolean isNum1 = IMUtil.isSpecialOnly(nameChar1);
            boolean isNum2 = IMUtil.isSpecialOnly(nameChar2);
            if (isNum1) {
                if (!isNum2) {
                    return -1;
                }
            } else {
                if (isNum2) {
                    return 1;
                }
            }

            return collator.compare(tribeName1, tribeName2);
        }
    };
}
