/*
 * Implements the account-logout contract by passing the account id, biz code and optional tracking
 * source straight to the OpenIM login server singleton.
 */
package com.alibaba.mobileim.service;

import android.alibaba.track.base.model.TrackFrom;

import androidx.annotation.Nullable;

import com.alibaba.android.intl.imbase.login.ImAccountService;
import com.taobao.qianniu.module.im.biz.openim.OpenIMLoginServer;

public class ImAccountServiceImpl implements ImAccountService {
    @Override
    public void syncLogout(String aliId, int biz, @Nullable TrackFrom from) {
        OpenIMLoginServer.getInstance().syncLogout(aliId, biz, from);
    }
}
