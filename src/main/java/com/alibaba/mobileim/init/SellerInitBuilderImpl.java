/*
 * Builds the seller IM startup chain by queuing nine init actions in a fixed order: tab, video
 * player, settings, latch check, PaaS, lifecycle mark, business services, latch release with
 * channel creation, then hints.
 */
package com.alibaba.mobileim.init;

import android.app.Application;

import com.alibaba.hermes.init.action.PaaSInitAction;
import com.alibaba.hermes.init.initializer.IMInitBuilderInterface;

public class SellerInitBuilderImpl extends IMInitBuilderInterface {

    @Override
    public void init(Application application) {
        // SysConfigureAction comes before ImChannelCreateAction, and ImChannelCreateAction
        // releases the latch that SysConfigureAction checks.
        addAction(new TabRegisterAction())
            .addAction(new DWInitAction())
            .addAction(new RegisterSettingsAction())
            .addAction(new SysConfigureAction())
            .addAction(new PaaSInitAction())
            .addAction(new MarkLifeCycleInitAction())
            .addAction(new BizInitAction())
            .addAction(new ImChannelCreateAction())
            .addAction(new HintRegisterAction());
    }
}
