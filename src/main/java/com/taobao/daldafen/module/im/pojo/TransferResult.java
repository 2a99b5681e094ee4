/*
 * Carries two boolean flags, support and useNewApi. The two-argument constructor sets both
 * together, and the empty one leaves both false. toString renders them as text such as
 * TransferResult{support=true, useNewApi=false}.
 */
package com.taobao.daldafen.module.im.pojo;

import androidx.annotation.NonNull;

public class TransferResult {
    public boolean support;
    public boolean useNewApi;

    public TransferResult() {
    }

    public TransferResult(boolean support, boolean useNewApi) {
        this.support = support;
        this.useNewApi = useNewApi;
    }

    @Override
    @NonNull
    public String toString() {
        return "TransferResult{" +
                "support=" + support +
                ", useNewApi=" + useNewApi +
                '}';
    }
}
