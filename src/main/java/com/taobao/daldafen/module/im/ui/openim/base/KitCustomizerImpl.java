/*
 * Customizes IM SDK UI chrome: it picks a status-bar tint by app id and supplies a replacement T1
 * title bar.
 */
package com.taobao.daldafen.module.im.ui.openim.base;

import android.view.View;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.YWKitCustomizer;

/**
 * 官方定制ui类
 */
public class KitCustomizerImpl extends YWKitCustomizer {

    public KitCustomizerImpl(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public int getStatusBarTintResource(GetStatusBarTintResourceParams getStatusBarTintResourceParams) {
        // Only app id 164738 gets a transparent tint; every other app id returns -1.
        if(getStatusBarTintResourceParams.getUserContext().getAppid() == 164738) {
            return R.color.transparent;
        }
        return -1;
    }

    /**
     * The layout is inflated with a null parent, so here the root view gets no LayoutParams from a
     * container.
     */
    @Override
    public View getCommonTitleViewT1(GetCommonTitleViewT1Params params) {
        //返回qnenterprise标题栏样式
        return params.getActivity().getLayoutInflater().inflate(R.layout.ls_common_title_qn_enterprise, null ,false);
    }
}
