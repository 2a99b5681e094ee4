/*
 * Stand-in for the live room framework (com.taobao.alilive.aliliveframework.mediaplatform.service): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.service;

public class AbsService {
    public void unRegisterMessageCallback(IMessageCallback p0) {
    }

    public interface IMessageCallback {
    }
}
