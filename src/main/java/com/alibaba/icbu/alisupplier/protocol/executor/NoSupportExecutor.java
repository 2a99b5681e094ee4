/*
 * Fallback UriExecutor that matches any URI, only logs when executed and never supplies a
 * fragment.
 */
package com.alibaba.icbu.alisupplier.protocol.executor;

import android.net.Uri;

import com.alibaba.icbu.alisupplier.protocol.ProtocolEmbedFragment;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UriMetaData;
import com.alibaba.icbu.alisupplier.utils.LogUtil;

class NoSupportExecutor implements UriExecutor {

    @Override
    public boolean isMatched(Uri uri) {
        // Returning true unconditionally means this executor accepts whatever URI it is asked
        // about.
        return true;
    }

    @Override
    public void execute(UriMetaData metaData) {
        LogUtil.d("Protocol", metaData.uri + ":  no UriExecutor to call.");
    }

    @Override
    public ProtocolEmbedFragment getProtocolFragment(UriMetaData params) {
        return null;
    }
}
