/*
 * Abstract base for home headers: subclasses build the action bar in attach and initActionBar and
 * refresh account data in reInit, while this class routes the scan result to the home controller
 * and handles teardown. A subclass must have set fragment and envProvider, which attach receives,
 * before a scan result comes back.
 */
package com.daldafen.workbench.business.header;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.daldafen.workbench.business.content.EnvProvider;
import com.taobao.qui.component.CoAlertDialog;

public abstract class Header {

    /**
     * Request code under which a subclass starts the scanner, matched in onActivityResult.
     */
    protected static final int REQUEST_SCAN = 1;
    private static final String TAG = "Header";

    /**
     * 过期错误码
     */
    private static final String RET_CODE_EXPIRED = "DISCERN_ERROR_5403";

    ActionBar actionBar;

    protected Fragment fragment;

    protected EnvProvider envProvider;

    private CoAlertDialog mScanLoginAlertDialog;

    /**
     * 初始化时调用此方法
     */
    public abstract void attach(Fragment fragment, ViewGroup rootView, EnvProvider envProvider);

    /**
     * Returns true for REQUEST_SCAN whatever the result code, so the caller treats the request as
     * handled even when the scan was cancelled; any other code returns false. SCAN_TYPE falls back
     * to 1 when absent.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode);
        switch (requestCode) {
            case REQUEST_SCAN:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    int type = data.getIntExtra("SCAN_TYPE", 1);
                    long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkBenchUserId();
                    envProvider.getHomeController().onScanResult(fragment.getActivity(), result, userId, type);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 实例 actionbar
     */
    public abstract void initActionBar(ViewGroup root);

    /**
     * OnResume 中的处理代码
     */
    public abstract void onResume();

    /**
     * 切换当前账号后重新初始化, 头像更换等等.
     * 但是一般不用再初始化一遍 UI 事件
     */
    public abstract void reInit();

    /**
     * Unregistering from MsgBus pairs with a subclass's registration, so no events reach this
     * header after it is destroyed.
     */
    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy ");
        if (mScanLoginAlertDialog != null) {
            mScanLoginAlertDialog.cancel();
            mScanLoginAlertDialog = null;
        }
        MsgBus.unregister(this);
    }

    public static class DowngradeEvent extends MsgRoot {
    }
}
