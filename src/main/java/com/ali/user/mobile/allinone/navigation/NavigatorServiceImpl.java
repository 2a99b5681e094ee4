/*
 * Routes login navigation to one of two NavigatorService implementations: the one under the icbu
 * package when the relevant site value equals 4, otherwise the default one. Bind pages check the
 * current site from the data provider, while register and web-view pages check the site carried in
 * their parameter object. Each call builds a fresh delegate instance, so no state is kept between
 * calls.
 */
package com.ali.user.mobile.allinone.navigation;

import android.content.Context;
import android.os.Bundle;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.model.RegistParam;
import com.ali.user.mobile.model.UrlParam;
import com.ali.user.mobile.service.NavigatorService;

public class NavigatorServiceImpl implements NavigatorService{

    @Override
    public void openAccountBindPage(Context context, String token) {
    	// When the current site is 4 the call does nothing; no icbu delegate is used for binding.
    	int site  = DataProviderFactory.getDataProvider().getSite();
    	if(site != 4){
    		new com.ali.user.mobile.navigation.NavigatorServiceImpl().openAccountBindPage(context, token);
    	}
    }

    @Override
    public void openLoginPage(Context context, String account, Bundle bundle) {
        new com.ali.user.mobile.navigation.NavigatorServiceImpl().openLoginPage(context, account, bundle);
    }

    @Override
    public void openRegisterPage(Context context, RegistParam param) {
    	// param must be non-null, because its registSite field is read before a delegate is
    	// chosen.
    	if(param.registSite == 4){
    		new com.ali.user.mobile.icbu.navigation.NavigatorServiceImpl().openRegisterPage(context, param);
    	}else{
    		new com.ali.user.mobile.navigation.NavigatorServiceImpl().openRegisterPage(context, param);
    	}
    }

    @Override
    public void openWebViewPage(Context context, UrlParam urlParam) {
    	if(urlParam.site == 4){
    		new com.ali.user.mobile.icbu.navigation.NavigatorServiceImpl().openWebViewPage(context, urlParam);
    	}else{
    		new com.ali.user.mobile.navigation.NavigatorServiceImpl().openWebViewPage(context, urlParam);
    	}
    }

    @Override
    public void openBindPage(Context context, Boolean hasPassword, String token, String userId) {
    	int site  = DataProviderFactory.getDataProvider().getSite();
    	if(site != 4){
    		new com.ali.user.mobile.navigation.NavigatorServiceImpl().openBindPage(context, hasPassword, token, userId);
    	}
    }

    @Override
    public void navToLoginPage(Context context, String account, boolean finishCurenPage){
        new com.ali.user.mobile.navigation.NavigatorServiceImpl().navToLoginPage(context, account, finishCurenPage);
    }
}
