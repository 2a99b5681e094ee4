/*
 * Contract for a named module with an init step and a BundleEvent callback, plus three LAZY_INIT_
 * level constants.
 */
package com.alibaba.icbu.alisupplier.coreapi.bundle;

public interface IBundle {
    String getName();

    void init();

    void onEvent(BundleEvent event);

    int LAZY_INIT_PROTOCOL_REGISTER = 1;
    int LAZY_INIT_SERVICE_REGISTER = 2;
    int LAZY_INIT_BIND_ACTIVITY = 3;

}
