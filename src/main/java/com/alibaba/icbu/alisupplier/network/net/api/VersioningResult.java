/*
 * API result that also carries the latest version number and a flag marking it as new.
 */
package com.alibaba.icbu.alisupplier.network.net.api;

public class VersioningResult<T> extends APIResult<T> {

    // 最新版本的Version
    public int version = 0;

    // 表示当前的version是否是新版本了
    public boolean isNewVersion = false;


}
