/*
 * Hook that applies extra shared settings onto a given HTTP delegate builder.
 */
package com.alibaba.icbu.app.configuration.network.httpdelegate;

import com.alibaba.intl.android.network.http2.httpdelegate.AliHttpDelegate;

/**
 * 额外的Http代理参数配置
 */
public interface CfgExtraHttpDelegateBuilder {
    void apply(AliHttpDelegate.Builder builder);
}
