/*
 * Base for parsed response payloads; each subclass defines when it is empty.
 */
package com.taobao.daldafen.desktop.mine.v4.repo;

public abstract class IMtopData {

    public abstract boolean isDataEmpty();
}
