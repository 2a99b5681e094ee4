package com.taobao.taopai.business.common;

/**
 * Hands out the objects a page owns, by type. A type the locator does not serve gives null.
 */
public interface ObjectLocator<Q> extends java.io.Serializable {
    <T> T locate(Q qualifier, Class<T> type);
}
