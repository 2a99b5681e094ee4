/*
 * Builds intents for app pages and starts them from a Context, an Activity or a Fragment. A page
 * is addressed in one of two ways. By path, it becomes a VIEW intent on a fixed scheme and host,
 * limited to PACKAGE. By class name, the class is loaded with Class.forName. Both builders copy
 * the caller's extras and add FLAG_ACTIVITY_NEW_TASK when the context is not an Activity. In debug
 * builds they also ask the package manager whether any activity resolves, logging and toasting
 * when none does, but the intent is returned either way. The mimeType overloads wrap these two
 * builders.
 */
package com.alibaba.icbu.alisupplier.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.config.IAppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;

/**
 * UI路由封装，统一startActivity
 */
public class UIPageRouter {
    public static final String TAG = "UIPageRouter";
    /**
     * Scheme, host and package make up every path-based intent, so changing them changes which
     * manifest intent filters match.
     */
    public static final String SCHEME = "http";
    public static final String HOST = "daldafen.taobao.com";
    public static final String PACKAGE = "com.alibaba.icbu.app.seller";

    /**
     * With a non-null mimeType the intent keeps the page URI that createIntent set and also
     * carries the type.
     */
    public static Intent createIntent(Context context, String pagePath, Bundle pagePathParams, String mimeType){
        Intent intent = createIntent(context, pagePath, pagePathParams);
        if(mimeType != null) {
            // setDataAndType is used because Intent.setType alone would clear the page URI that
            // matching depends on.
            intent.setDataAndType(intent.getData(), mimeType);
        }
        return intent;
    }

    public static Intent createIntentByClass(Context context, String clazzName, Bundle params, String mimeType){
        Intent intent = createIntentByClass(context, clazzName, params);
        // The class-based builder returns null when the class is not found, so the type is only
        // set on a real intent; setType clearing data is harmless because these intents carry
        // none.
        if(mimeType != null && intent != null){
            intent.setType(mimeType);
        }
        return intent;
    }

    public static void startActivity(Context context, String pagePath, Bundle pagePathParams){
        context.startActivity(createIntent(context, pagePath, pagePathParams));
    }

    public static void startActivityForResult(Activity activity,String pagePath, int requestCode,Bundle pagePathParams) {
        activity.startActivityForResult(createIntent(activity,pagePath,pagePathParams),requestCode);
    }
    public static void startActivity(Fragment fragment,String pagePath,Bundle pagePathParams){
        // The fragment's host activity is the context, so no new-task flag is added; if
        // getActivity() returns null, the instanceof check fails and FLAG_ACTIVITY_NEW_TASK is
        // added.
        fragment.startActivity(createIntent(fragment.getActivity(), pagePath, pagePathParams));
    }
    public static void startActivityForResult(Fragment fragment, String pagePath, int requestCode,Bundle pagePathParams) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), pagePath, pagePathParams), requestCode);
    }

    public static Intent createIntent(Context context, String pagePath, Bundle pagePathParams){
        LogUtil.d(TAG, "start page : " + pagePath);

        Uri.Builder uriBuilder = new Uri.Builder();
        // appendPath encodes its argument as one segment, so a path such as order/detail becomes
        // the single segment order%2Fdetail rather than two segments.
        uriBuilder.scheme(SCHEME).authority(HOST).appendPath(pagePath);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriBuilder.build());
        intent.setPackage(PACKAGE);
        if(pagePathParams != null){
			intent.putExtras(pagePathParams);
		}
        if(!(context instanceof Activity)){
            //非Activity上下文启动页面需要新的任务栈
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
        if (appContext != null && appContext.isDebug()) {
            // resolveActivity with flags 0 returns null when nothing matches; the warning does not
            // stop the intent being returned, so starting it can still fail.
            if (appContext.getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                LogUtil.e(TAG, "Activity不存在或未注册: " + pagePath, new Throwable("please check manifest if activity path is set."));
                ToastUtils.showShort(appContext.getContext(), "Activity不存在或未注册，请检查Manifest是否正确: " + pagePath);
            }
        }
        return intent;
    }

    public static Intent createIntentByClass(Context context, String clazzName,Bundle pagePathParams) {
        Intent intent = null;
        try {
            // Class.forName throws for an unknown name; the catch leaves intent null, and callers
            // receive that null.
            intent = new Intent(context, Class.forName(clazzName));
            if(pagePathParams != null){
                intent.putExtras(pagePathParams);
            }
            if(!(context instanceof Activity)){
                //非Activity上下文启动页面需要新的任务栈
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

        }catch (ClassNotFoundException e){
            e.printStackTrace();//不向上抛异常
        }

        IAppContext appContext = CoreApiImpl.getInstance().getAppContextImpl();
        if (appContext != null && appContext.isDebug()) {
            // A null intent counts as unresolved, so a missing class also triggers the debug
            // warning.
            if (intent == null || appContext.getContext().getPackageManager().resolveActivity(intent,0) == null) {
                LogUtil.e(TAG, clazzName + ": Activity不存在或未注册: ", new Throwable("please check manifest if activity is set."));
                ToastUtils.showShort(appContext.getContext(), clazzName + " 不存在.");
            }
        }
        return intent;
    }
}
