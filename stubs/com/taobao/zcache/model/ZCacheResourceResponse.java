/*
 * Stand-in for the offline web resource cache SDK (zcache): the answer to a lookup as the web
 * container reads it.
 */
package com.taobao.zcache.model;

public class ZCacheResourceResponse {
    public boolean isSuccess;
}
