/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform;

public class LiveApiImpl extends ILiveApi {
}
