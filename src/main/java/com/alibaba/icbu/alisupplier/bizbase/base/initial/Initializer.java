/*
 * Two lifecycle callbacks, one while the app is loading and one once it has loaded, for startup
 * work split into those phases.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.initial;

public interface Initializer
{
    void onAppLoading();

    void onAppLoaded();

}
