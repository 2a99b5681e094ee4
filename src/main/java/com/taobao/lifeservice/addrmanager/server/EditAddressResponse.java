package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to an edit: its arrival alone tells success.
 */
public class EditAddressResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
