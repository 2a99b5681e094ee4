/*
 * Stand-in for the offline web resource cache SDK (zcache): gets the answer to a lookup.
 */
package com.taobao.zcache;

public interface ResourceResponseCallback {
    void finish(ResourceResponse response);
}
