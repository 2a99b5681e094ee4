package com.taobao.lifeservice.addrmanager.server;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The reply to the request of the same name; the payload is in data.
 */
public class AddNewAddressResponse extends BaseOutDo {

    private AddNewAddressResponseData data;

    @Override
    public AddNewAddressResponseData getData() {
        return data;
    }

    public void setData(AddNewAddressResponseData data) {
        this.data = data;
    }
}
