/*
 * Loads the employee assets that have a shop in a background job and posts them in an EAssetEvent
 * on the message bus.
 */
package com.taobao.daldafen.module.im.controller;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.EmployeeAssetManager;

import java.util.List;

public class EAssetController extends BaseController {

    private EmployeeAssetManager mEmployeeAssetManager;

    static {
        ReportUtil.by(992358693);
    }

    public EAssetController() {
        this.mEmployeeAssetManager = EmployeeAssetManager.getInstance();
    }

    public void loadShopEmployeeAssets(){
        submitJob(new Runnable() {
            @Override
            public void run() {
                // The list is posted exactly as the manager returns it, without any checks.
                List<EmployeeAsset> data = mEmployeeAssetManager.queryHasShopEmployeeAssets();
                EAssetEvent event = new EAssetEvent();
                event.data = data;
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Non-static inner class, so each event holds a reference to the controller that created it.
     */
    public class EAssetEvent extends MsgRoot {
        public List<EmployeeAsset> data;
    }

}
