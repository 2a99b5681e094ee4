/*
 * Stand-in for the location service (com.taobao.location.client): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.location.client;

public interface TBLocationCallback {
}
