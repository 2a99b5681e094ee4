package com.alibaba.icbu.alisupplier.db.provider;

import java.lang.reflect.Field;

/** Puts the key that the security store (a stand-in that answers none) would give into DBPwdUtil's cache. */
public final class DBPwdUtilKey {

    private DBPwdUtilKey() {
    }

    /** Sets the cached key and answers the one it replaces. */
    public static Object set(Object key) throws ReflectiveOperationException {
        Field field = DBPwdUtil.class.getDeclaredField("sPwd");
        field.setAccessible(true);
        Object before = field.get(null);
        field.set(null, key);
        return before;
    }
}
