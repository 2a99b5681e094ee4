/*
 * Callback contract delivering one BizResult through onResult.
 */
package com.alibaba.icbu.alisupplier.coreapi.system.service;

public interface ICallback {
    void onResult(BizResult taobaoResult);
}
