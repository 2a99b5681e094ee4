/*
 * Plain result holder for protocol fragment lookups, carrying the Fragment, extra data and a
 * has-response flag.
 */
package com.alibaba.icbu.alisupplier.protocol;

import androidx.fragment.app.Fragment;

public class ProtocolEmbedFragment {
    /**
     * 协议返回的Fragment
     */
    public Fragment fragment;
    /**
     * 协议返回的额外数据
     */
    public String extra;
    /**
     * 协议执行后是否有返回数据
     */
    public boolean hasResp;
}
