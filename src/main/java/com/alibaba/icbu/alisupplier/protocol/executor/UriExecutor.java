/*
 * Contract for a URI handler that UniformUriExecutor tries in order: isMatched selects it, then
 * execute or getProtocolFragment receives the request's UriMetaData.
 */
package com.alibaba.icbu.alisupplier.protocol.executor;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;

/**
 * URI执行器 must stateless
 */
public interface UriExecutor {

    boolean isMatched(Uri uri);

    void execute(UriMetaData metaData);

    /**
     * 获取ProtocolEmbedFragment
     *
     * @param metaData 元数据
     * @return ProtocolEmbedFragment
     */
    ProtocolEmbedFragment getProtocolFragment(UriMetaData metaData);
}
