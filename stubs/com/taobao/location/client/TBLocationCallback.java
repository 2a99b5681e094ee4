/*
 * Stand-in for the location service (com.taobao.location.client): a plain replacement that lets the
 * program's code run; written from what its callers use. Receives a location result.
 */
package com.taobao.location.client;

import com.taobao.location.common.TBLocationDTO;

public interface TBLocationCallback {
    void onLocationChanged(TBLocationDTO locationDTO);
}
