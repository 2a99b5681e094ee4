/*
 * Connects EmoticonActionBtn callbacks to the emoticon package logic this class inherits. Status,
 * progress, listener and purchasing queries go straight to the shared emoticonPckController.
 * Preparing, paying and visibility changes go through the base class's prepareEmoticonTask,
 * purchase and configVisible, so the confirmation dialogs and begin hooks defined there still
 * apply.
 */
package com.taobao.daldafen.module.im.ui.emotion;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.im.controller.emotion.AbsEmoticonPackagePrepareListener;
import com.taobao.daldafen.module.im.domain.WWEmoticonPackage;

abstract class AbsEmoticonPackageActionActivity extends AbsEmoticonPackageActivity implements EmoticonActionBtn.EmoticonActionBtnCallBack {

    static {
        ReportUtil.by(-1904227091);
        ReportUtil.by(-1457101977);
    }

    @Override
    public void prepareEmoticonPackage(WWEmoticonPackage pack) {
        // Uses the inherited userId field and discards the boolean that prepareEmoticonTask
        // returns.
        prepareEmoticonTask(userId, pack);
    }

    @Override
    public int getEmoticonPckStatus(WWEmoticonPackage pack) {
        return emoticonPckController.getEmoticonPckStatus(pack);
    }

    @Override
    public int getPreparePercent(WWEmoticonPackage pack) {
        return emoticonPckController.getPreparePercent(pack);
    }

    @Override
    public void resumeEmoticonPrepareTask(WWEmoticonPackage pack) {
        emoticonPckController.resumePrepare(pack);
    }

    @Override
    public void addPrepareListener(WWEmoticonPackage pack, AbsEmoticonPackagePrepareListener listener) {
        emoticonPckController.addPrepareListener(pack, listener);
    }

    @Override
    public void removePrepareListener(WWEmoticonPackage pack, AbsEmoticonPackagePrepareListener listener) {
        emoticonPckController.removePrepareListener(pack, listener);
    }

    @Override
    public void pauseEmoticonPrepareTask(WWEmoticonPackage pack) {
        // Pausing is routed through the controller's onPackageClicked handler.
        emoticonPckController.onPackageClicked(pack);
    }

    @Override
    public void pay(WWEmoticonPackage pack) {
        // Goes through purchase, so a purchase request made while any emoticon dialog is open is
        // ignored.
        purchase(pack);
    }

    @Override
    public boolean isPurchasing(WWEmoticonPackage pack) {
        return emoticonPckController.isPurchasing(pack);
    }

    @Override
    public void config(WWEmoticonPackage pack, boolean visible) {
        // configVisible shows a package at once but asks for confirmation before hiding it.
        configVisible(pack, visible);
    }
}
