/*
 * Launches another app's activity named by the androidAppPackage and androidAppPage arguments,
 * using the launcher action and a new task from the application context. isOpenableComponent
 * checks only components inside this app, where it requires the activity to be exported. A missing
 * or unusable target ends in a toast naming appName, and the result is successful whenever
 * ActivityNotFoundException is the only failure.
 */
package com.taobao.daldafen.biz.protocol.processor;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.system.service.BizResult;
import com.alibaba.icbu.alisupplier.protocol.model.entity.Protocol;
import com.alibaba.icbu.alisupplier.protocol.model.entity.ProtocolParams;
import com.alibaba.icbu.alisupplier.protocol.processor.ProtocolProcessor;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;

public class ModuleOpenApp implements ProtocolProcessor {

    static {
        ReportUtil.by(-1491460256);
        ReportUtil.by(1298539372);
    }

    @Override
    public BizResult<Void> process(Protocol protocol, ProtocolParams params) {
        BizResult<Void> result = new BizResult<>();
        String appName = params.args.get("appName");
        String androidAppPackage = params.args.get("androidAppPackage");
        String androidAppPage = params.args.get("androidAppPage");
        try {
            Intent intent = new Intent();
            ComponentName cn = new ComponentName(androidAppPackage, androidAppPage);
            // An unusable own-app component goes through the same ActivityNotFoundException path
            // as an uninstalled app, so both show the same toast.
            if (!isOpenableComponent(AppContext.getInstance().getContext(), cn)) {
                throw new ActivityNotFoundException();
            }
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called on the
            // application context rather than on an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cn);
            AppContext.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.share_not_install, appName));
        }

        result.setSuccess(true);
        return result;
    }

    private static boolean isOpenableComponent(Context context, ComponentName cn) {
        // Components of other packages pass unchecked; if they do not exist, startActivity throws
        // ActivityNotFoundException and the catch in process handles it.
        if (!context.getPackageName().equals(cn.getPackageName())) {
            return true;
        }
        try {
            // Flags 0 suffice because only the exported attribute is read; an unknown class name
            // throws NameNotFoundException and yields false.
            ActivityInfo info = context.getPackageManager().getActivityInfo(cn, 0);
            return info != null && info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public String getTrackTarget() {
        return null;
    }

}
