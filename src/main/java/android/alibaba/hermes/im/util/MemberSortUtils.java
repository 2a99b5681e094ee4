/*
 * Supplies two shared comparators for sorting member lists. The tribe-member comparator puts role
 * 1 before role 2 before all others, then orders by the pinyin of each member's tribe nick or,
 * when that is empty, the profile full name. The contact comparator puts "@" sort letters first
 * and "#" last, then orders by uppercase pinyin full name. Both are stateless singletons returned
 * by the getters.
 */
package android.alibaba.hermes.im.util;

import android.alibaba.businessfriends.utils.HGB2PINYIN;
import android.alibaba.hermes.im.model.ContactDataH;
import android.alibaba.openatm.model.ImTribeContact;
import android.alibaba.openatm.model.ImUser;
import android.text.TextUtils;

import java.util.Comparator;
import java.util.Locale;

public class MemberSortUtils {

    public static Comparator<ImUser> getTribeMemberDataComparator() {
        return mTribeMemberDataComparator;
    }

    public static Comparator<ContactDataH> getContactDataHComparator() {
        return mContactDataHComparator;
    }

    private static Comparator<ImUser> mTribeMemberDataComparator = new Comparator<ImUser>() {

        @Override
        public int compare(ImUser lhs, ImUser rhs) {

            // Null users sort after all non-null ones.
            if (lhs == null && rhs == null) {
                return 0;
            } else if (lhs == null) {
                return 1;
            } else if (rhs == null) {
                return -1;
            }

            // Every non-null element must be an ImTribeContact, or this cast throws
            // ClassCastException.
            ImTribeContact left = (ImTribeContact) lhs;
            ImTribeContact right = (ImTribeContact) rhs;
            String scoreLeft, scoreRight;

            int roleLeft = left.getTribeRole();
            int roleRight = right.getTribeRole();

            // Roles are compared before names: a role-1 member precedes a role-2 one whatever the
            // names, and two members with the same role fall through to the name comparison.
            if (roleLeft == 1 && roleRight != 1) {
                return -1;
            } else if (roleRight == 1 && roleLeft != 1) {
                return 1;
            }

            if (roleLeft == 2 && roleRight != 2) {
                return -1;
            } else if (roleRight == 2 && roleLeft != 2) {
                return 1;
            }

            scoreLeft = TextUtils.isEmpty(left.getTribeNick()) ? left.getUserProfile().getFullName() : left.getTribeNick();
            scoreRight = TextUtils.isEmpty(right.getTribeNick()) ? right.getUserProfile().getFullName() : right.getTribeNick();

            // Unlike null users, a null name sorts first, and two null names compare equal.
            if (scoreLeft == null || scoreRight == null) {
                if (scoreLeft == null && scoreRight != null) {
                    return -1;
                } else if (scoreRight == null && scoreLeft != null) {
                    return 1;
                } else {
                    return 0;
                }
            }

            HGB2PINYIN.PyData leftFirstPy = HGB2PINYIN.getPinyin(scoreLeft);
            HGB2PINYIN.PyData rightFirstPy = HGB2PINYIN.getPinyin(scoreRight);

            boolean leftNoPy = leftFirstPy == null || TextUtils.isEmpty(leftFirstPy.fullPy);
            boolean rightNoPy = rightFirstPy == null || TextUtils.isEmpty(rightFirstPy.fullPy);
            // Names with no pinyin also sort first, and two such names tie.
            if (leftNoPy || rightNoPy) {
                return leftNoPy == rightNoPy ? 0 : (leftNoPy ? -1 : 1);
            }

            return leftFirstPy.fullPy.compareToIgnoreCase(rightFirstPy.fullPy);
        }
    };

    private static Comparator<ContactDataH> mContactDataHComparator = new Comparator<ContactDataH>() {

        @Override
        public int compare(ContactDataH lhs, ContactDataH rhs) {
            // A "@" on the left or a "#" on the right returns -1; for example, "@" vs "A" is -1
            // and "A" vs "#" is -1. Two "@" or two "#" fall through to the name order.
            if ((lhs.getSortLetters().equals("@") && !rhs.getSortLetters().equals("@")) || (rhs.getSortLetters().equals("#") && !lhs.getSortLetters().equals("#"))) {
                return -1;
            } else if ((lhs.getSortLetters().equals("#") && !rhs.getSortLetters().equals("#")) || (rhs.getSortLetters().equals("@") && !lhs.getSortLetters().equals("@"))) {
                return 1;
            } else {

                // Null or empty pinyin becomes "", which sorts before any other text, and
                // uppercasing with Locale.ENGLISH makes the order ignore case.
                String lhd = lhs.getContactPinyinFullName();
                if (TextUtils.isEmpty(lhd)) {
                    lhd = "";
                }

                String rhd = rhs.getContactPinyinFullName();
                if (TextUtils.isEmpty(rhd)) {
                    rhd = "";
                }

                lhd = lhd.trim().toUpperCase(Locale.ENGLISH);
                rhd = rhd.trim().toUpperCase(Locale.ENGLISH);

                if (lhd.equals(rhd)) {
                    return 0;
                }
                return lhd.compareTo(rhd);
            }
        }
    };
}
