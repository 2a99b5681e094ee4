/*
 * Keeps the Host passed to onCreate, which exposes a data-source type and change notifications;
 * getHost returns null before onCreate.
 */
package com.taobao.msg.common.customize.model;

import java.io.Serializable;

public class MessagePresenter<T extends Serializable> {

    public interface Host {

        String getDataSourceType();

        void notifyDataSetChanged();

        void notifyAllRangeChanged();


    }

    private Host mHost;

    public Host getHost() {
        return mHost;
    }

    public void onCreate(Host host) {
        mHost = host;
    }

}
