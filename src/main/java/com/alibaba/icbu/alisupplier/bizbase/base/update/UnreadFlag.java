/*
 * Keeps unread markers as bits of one int stored under KEY_UNREAD_FLAG in PriviVel.global(), which
 * defaults to 0. setUnread ORs a MASK bit in, clearUnread masks it out and reports whether it was
 * set, and the getters test bits.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.update;

import com.alibaba.icbu.alisupplier.preference.PriviVel;

public class UnreadFlag {
    public static final String KEY_UNREAD_FLAG = "setting_new_flag";


    /**
     * Example: with flag 3 and NEW_VERSION (1), this returns true and stores 2; clearing a bit
     * that is not set still writes the value back.
     */
    public static boolean clearUnread(final MASK mask) {
        int flag = getUnread();
        boolean isUnread = (flag & mask.getMask()) > 0;
        int newFlag = (~mask.getMask()) & flag;
        PriviVel.global().putInt(KEY_UNREAD_FLAG, newFlag);
        return isUnread;
    }

    public static int getUnread() {
        return PriviVel.global().getInt(KEY_UNREAD_FLAG, 0);
    }

    public static void setUnread(final MASK mask) {
        int flag = PriviVel.global().getInt(KEY_UNREAD_FLAG, 0);
        int newFlag = flag | mask.getMask();
        PriviVel.global().putInt(KEY_UNREAD_FLAG, newFlag);
    }

    public static boolean getUnread(MASK mask) {
        return getUnread(getUnread(), mask);
    }

    /**
     * Tests a flag value the caller already read, without reading the store again.
     */
    public static boolean getUnread(int flag, final MASK mask) {
        return (flag & mask.getMask()) > 0;
    }

    /**
     * 未读标记位
     */
    public enum MASK {
        NEW_VERSION(1);
        int mask;

        MASK(int i) {
            mask = i;
        }

        public int getMask() {
            return mask;
        }
    }


    public static boolean hasUnread() {
        return UnreadFlag.getUnread(MASK.NEW_VERSION);
    }
}
