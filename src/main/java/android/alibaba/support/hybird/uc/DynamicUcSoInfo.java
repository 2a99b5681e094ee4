/*
 * Describes the UC browser-engine library as a dynamic feature module, giving its name, title and
 * description for display. Its init points WindVane at the installed library and starts the UC
 * core, and its jump action releases the module.
 */
package android.alibaba.support.hybird.uc;

import android.alibaba.support.dynamicfeature.DynamicFeatureModule;
import android.alibaba.support.dynamicfeature.DynamicFeatureModuleHelper;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;

public class DynamicUcSoInfo implements DynamicFeatureModule {
    private static final String TAG = "DynamicUcSoInfo";
    public String featureName = DynamicUcSoManager.DYNAMIC_SO_MODULE;
    public String featureTitle = "high performance browser engine";

    @Override
    public void init() {
        // Runs only when UC core loading is enabled and the module's library can be found;
        // otherwise nothing changes.
        if (UCWebViewControl.getInstance().isLoadUCCore()) {
            String dynamicUcSoPath =  DynamicUcSoManager.getDynamicUcSoPath();
            if (!TextUtils.isEmpty(dynamicUcSoPath)) {
                GlobalConfig.getInstance().setUc7ZPath(dynamicUcSoPath);
                new StringBuilder().append("dynamic uc so path is:").append(dynamicUcSoPath);
                // The system web view is turned off before the core is initialised, so WindVane
                // uses the UC engine that was just configured.
                WVUCWebView.setUseSystemWebView(false);
                WVUCWebView.initUCCore(SourcingBase.getInstance().getApplicationContext());
            }
        }
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public String getFeatureTitle() {
        return featureTitle;
    }

    @Override
    public String getFeatureDesc() {
        return "Browser engine can provide you with a better app experience";
    }

    @Override
    public void jumpTargetPage() {
        // Jumping to the target page just releases the module through the helper; no page is
        // opened here.
        DynamicFeatureModuleHelper.releaseModule(this);
    }
}
