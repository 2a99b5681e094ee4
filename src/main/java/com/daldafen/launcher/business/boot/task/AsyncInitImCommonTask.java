/*
 * Async startup task that configures the SourcingBase singleton. It sets the application context,
 * installs a map from interface names to implementation class names, and attaches a RuntimeContext
 * carrying the app's version name and code. Finally it gives OssInterface an OssMtopInterfaceImpl.
 * The map comes from buildClassPathMap, which is public and static and so can be built without a
 * task instance.
 */
package com.daldafen.launcher.business.boot.task;

import android.alibaba.im.common.api.oss.OssInterface;
import android.alibaba.im.common.cloud.ImCloudFileInterfaceImpl;
import android.alibaba.track.impl.BusinessTrackInterfaceImpl;
import android.alibaba.track.impl.MonitorTrackInterfaceImpl;
import android.alibaba.track.impl.PerformanceTrackInterfaceImpl;

import com.alibaba.android.sourcingbase.RuntimeContext;
import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.boot.launcher.QnLauncherAsyncTask;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.mobileim.ui.multi.lightservice.ImageRouteImpl;
import com.daldafen.launcher.business.impl.RateInterfaceImpl;
import com.daldafen.launcher.imcommon.DbCacheInterfaceImpl;
import com.taobao.daldafen.launcher.imcommon.OssMtopInterfaceImpl;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.MemberInterfaceImpl;
import com.taobao.daldafen.language.LanguageInterfaceImpl;

import java.util.HashMap;

public class AsyncInitImCommonTask extends QnLauncherAsyncTask {
    static {
        ReportUtil.by(1399834251);
    }

    public AsyncInitImCommonTask() {
        super("InitImCommon", 1);
    }

    @Override
    public void run() {
        SourcingBase sourcingBase = SourcingBase.getInstance();
        sourcingBase.setApplicationContext(AppContext.getInstance().getContext());
        // The context is set before the class path map is configured, and the same context is also
        // passed to configClassPathMap.
        sourcingBase.configClassPathMap(AppContext.getInstance().getContext(), buildClassPathMap());
        RuntimeContext runtimeContext = new RuntimeContext();
        runtimeContext.setVersionName(AppContext.getInstance().getAppVersionName());
        runtimeContext.setVersionCode(AppContext.getInstance().getAppVersionCode());
        sourcingBase.setRuntimeContext(runtimeContext);

        // OssInterface is set last, after SourcingBase is fully configured.
        OssInterface.getInstance().setOssMtop(new OssMtopInterfaceImpl());
    }

    /**
     * Builds a new map with nine entries on every call. Keys are interface names written as string
     * literals, and values come from Class.getName of imported implementations, so a mistyped key
     * is not caught at compile time.
     */
    public static HashMap<String, String> buildClassPathMap() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("com.alibaba.intl.android.rate.base.RateInterface", RateInterfaceImpl.class.getName());
        map.put("android.alibaba.im.common.cache.DbCacheInterface", DbCacheInterfaceImpl.class.getName());
        map.put("android.alibaba.im.common.cloud.ImCloudFileInterface", ImCloudFileInterfaceImpl.class.getName());
        map.put("android.alibaba.track.base.BusinessTrackInterface", BusinessTrackInterfaceImpl.class.getName());
        map.put("android.alibaba.track.base.MonitorTrackInterface", MonitorTrackInterfaceImpl.class.getName());
        map.put("android.alibaba.track.base.PerformanceTrackInterface", PerformanceTrackInterfaceImpl.class.getName());
        map.put("android.alibaba.image.base.ImageRouteInterface", ImageRouteImpl.class.getName());
        map.put("android.alibaba.member.base.MemberInterface", MemberInterfaceImpl.class.getName());
        map.put("com.alibaba.intl.android.i18n.base.LanguageInterface", LanguageInterfaceImpl.class.getName());
        return map;
    }

}
