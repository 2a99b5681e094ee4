package com.taobao.daldafen.launcher.container.tab;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.container.base.IRouter;
import com.alibaba.intl.android.container.base.RouterDefaults;
import com.taobao.daldafen.desktop.server.DesktopServiceImpl;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.HashMap;

public class SupplierTabRouter implements IRouter {
    @Override
    public boolean canRoute(String url) {
        if(url.startsWith("tab")){
            return true;
        }
        return false;
    }

    @Override
    public void open(Context context, String url, HashMap map) {
        RouterDefaults.open(this, context, url, map);
    }

    @Override
    public void open(final Context context, final String url) {
        MainActivity mainActivity = null ;
        if (context instanceof MainActivity) {
          mainActivity = (MainActivity)context;
        } else {
            if(context == null){
                return;
            }
            context.startActivity(new Intent(context,MainActivity.class)) ;
            // The 200 ms delay lets the started Activity become the top visible one before the URL
            // goes through ContainerRouter again; nothing from that retry reaches this caller.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ContainerRouter.getsInstance().router(AppVisibleManager.getInstance().getTopVisibleActivity(),url);
                }
            },200);
        }
        if (null != mainActivity) {
            try{
                final Uri uri = Uri.parse(url);
                final String tabCode = uri.getHost();
                mainActivity.getUiTabManager().setCurrentTabByTag(tabCode);
                DesktopServiceImpl.dispatchTabPageShow(tabCode, -1, null);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String tabName = uri.getQueryParameter("path");
                        // Without a path only the tab switch happens.
                        if(StringUtils.isEmpty(tabName)){
                            return;
                        }
                        HashMap<String,Object> map = new HashMap<String,Object>();
                        map.put("tabName",tabName);
                        // Only the HEADLINE and OPPO tab codes forward the path; other tabs ignore
                        // it.
                        if(tabCode.equals(TabType.HEADLINE.getCode())){
                            FlutterInterface.getInstance().postFlutterEvent("educator_switch_to_tab",map);
                        }else if(tabCode.equals(TabType.OPPO.getCode())){
                            FlutterInterface.getInstance().postFlutterEvent("oppo_switch_to_tab",map);
                        }

                    }
                },500);
            }catch (Exception e){
                Log.e("SupplierTabRouter", "open tab failed: " + url, e);

            }
        }
        // Runs on both branches, so a deferred open is tracked too; only a null context returns
        // before reaching it.
        BusinessTrackInterface.getInstance().onCustomEvent("icbu_monitor_track", "businessCommitEvent", new TrackMap("businessName","openTab").addMap("url", url));

    }
}
