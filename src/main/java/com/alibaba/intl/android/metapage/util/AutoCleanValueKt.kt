/*
 * Builds an AutoCleanValue whose value is a new T from its public no-argument constructor;
 * construction failures surface as RuntimeException.
 */
package com.alibaba.intl.android.metapage.util

inline fun <T> newInstance(valueClass : Class<T>) : T {
    try {
        return valueClass.getConstructor().newInstance()
    }catch (e : Throwable) {
        throw RuntimeException("Cannot create an instance of $valueClass", e)
    }
}

inline fun <reified T> autoClean() :  AutoCleanValue<T>{
    return  AutoCleanValue {newInstance(T::class.java)}
}
