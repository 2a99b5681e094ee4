/*
 * Stand-in for the Weex script engine (com.taobao.weex): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.weex;

public interface IWXStatisticsListener {
}
