/*
 * Builds the proxy for a QAP container fragment. It creates a navigator bar for the render
 * container's page record, binds it to views in the fragment's layout, registers it as the render
 * container's navigator bar setter, and wraps it with the fragment and account in a
 * QNContainerProxy.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.taobao.qui.component.CoPageContainer;

public class ContainerProxyFactory {

    public static QNContainerProxy createProxy(QAPContainerFragment fragment, View fragmentView, QAPRenderContainer qapRenderContainer, IAccount account){
        QNNavigatorBar navigatorBar = new QNNavigatorBar(fragment, qapRenderContainer, qapRenderContainer.getQAPPageRecord());
        // The bar's views are set before the render container holds the bar.
        initNavigatorBar(navigatorBar, fragment, fragmentView, qapRenderContainer);
        qapRenderContainer.setNavigatorBarSetter(navigatorBar);
        return new QNContainerProxy(fragment, account, qapRenderContainer, navigatorBar);
    }

    private static void initNavigatorBar(QNNavigatorBar navigatorBar, Fragment fragment, View fragmentView, QAPRenderContainer qapRenderContainer){
        // fragmentView must contain a CoPageContainer with id page_container, otherwise this
        // lookup or cast fails. setContentView fills it with qn_qap_frag_page before the remaining
        // views are looked up in fragmentView.
        CoPageContainer mPageContainer = (CoPageContainer) fragmentView.findViewById(R.id.page_container);
        mPageContainer.setContentView(R.layout.qn_qap_frag_page);
        ViewStub mViewStub = (ViewStub) fragmentView.findViewById(R.id.search_stub);
        ContentLoadingProgressBar mProgressBar = (ContentLoadingProgressBar) fragmentView.findViewById(R.id.pb_loading);
        View loadingLayout = fragmentView.findViewById(R.id.pb_loading_layout);
        ViewGroup mViewContainer  = (ViewGroup) fragmentView.findViewById(R.id.lyt_ge_view_container);

        navigatorBar.setTitleBar(mPageContainer.getTitleBar());
        navigatorBar.setLoadingProgressBar(mProgressBar);
        navigatorBar.setLoadingProgressLayout(loadingLayout);
        navigatorBar.setContainerView(mViewContainer);
        navigatorBar.setPageContainer(mPageContainer);
        navigatorBar.setViewStub(mViewStub);
    }
}
