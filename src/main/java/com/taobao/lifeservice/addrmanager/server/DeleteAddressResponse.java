package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to a delete: only its return codes (getRet) are read.
 */
public class DeleteAddressResponse extends BaseOutDo {

    @Override
    public Object getData() {
        return null;
    }
}
