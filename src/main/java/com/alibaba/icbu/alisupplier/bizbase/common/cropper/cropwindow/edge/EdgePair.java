/*
 * Pairs two Edge references as primary and secondary; the constructor stores both as given, with
 * no null check, and both fields stay publicly writable.
 */
package com.alibaba.icbu.alisupplier.bizbase.common.cropper.cropwindow.edge;

import com.taobao.codetrack.sdk.util.ReportUtil;

public class EdgePair {
    public Edge primary;
    public Edge secondary;

    static {
        ReportUtil.by(-607931985);
    }

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
