/*
 * Keeps this container's current user id in step with the shop chosen in its ShopNavigatorBar. A
 * shop switch arrives by one of two paths: the bar's listener, for a pick made inside the page, or
 * onActivityReuslt, for an activity result that carries "result_shopAccount". Both paths store the
 * shop's user id in the inherited userId field, make it the default shop and call handleBgAccount
 * with true. Only the listener path also updates LocalEmployeeManager with the app id and account
 * id. Back presses and destruction are passed on to the bar.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.EmployeeAsset;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.oa.LocalEmployeeManager;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ShopContainerProxy extends QNContainerProxy {

    private ShopNavigatorBar mNavigatorBar;
    private QAPController mQapController = new QAPController();

    static {
        ReportUtil.by(-99467337);
    }

    public ShopContainerProxy(QAPContainerFragment fragment, IAccount account, QAPRenderContainer qapRenderContainer, ShopNavigatorBar navigatorBar) {
        super(fragment, account, qapRenderContainer, navigatorBar);
        mNavigatorBar = navigatorBar;
        // The listener is registered in the constructor, so every in-page shop pick after
        // construction updates userId, which getUserId then returns.
        mNavigatorBar.setShopChangeListener(new ShopNavigatorBar.IShopChangeListener() {
            @Override
            public void onShopChange(EmployeeAsset employeeAsset) {
                userId = employeeAsset.getUserId();
                CoreApiImpl.getInstance().getAccountBehalfImpl().setDefaultShop(employeeAsset.getUserId());
                mQapController.handleBgAccount(employeeAsset.getUserId(), true);
                LocalEmployeeManager.getInstance().updateEmployee(qapRenderContainer.getAppId(), employeeAsset.getAccountId());
            }
        });
    }

    @Override
    public void onDestroy() {
        mNavigatorBar.onDestroy();
    }

    @Override
    public boolean onActivityReuslt(int requestCode, int resultCode, Intent data) {
        // Returns true only when the result holds a non-empty shop account, and false in every
        // other case, including a null intent or missing extras.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String shopAccount = bundle.getString("result_shopAccount");
                if (!TextUtils.isEmpty(shopAccount)) {
                    // handleShopChange refreshes the bar's selection and subtitle first, then
                    // returns the asset whose user id is stored below.
                    EmployeeAsset employeeAsset = mNavigatorBar.handleShopChange(shopAccount);
                    userId = employeeAsset.getUserId();
                    CoreApiImpl.getInstance().getAccountBehalfImpl().setDefaultShop(employeeAsset.getUserId());
                    mQapController.handleBgAccount(employeeAsset.getUserId(), true);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public boolean onBack() {
        return mNavigatorBar.onBack();
    }
}
