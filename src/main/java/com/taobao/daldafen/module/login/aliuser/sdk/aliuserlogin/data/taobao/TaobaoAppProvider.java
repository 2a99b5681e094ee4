/*
 * Supplies the login SDK's app-level settings by overriding DefaultTaobaoAppProvider: environment,
 * domain, device id, language, default country, image loading and several fixed feature flags. The
 * environment is fixed at construction, either given directly or mapped from the app's
 * ConfigManager environment. getEnvType exposes it as the enum's integer value. Static helpers
 * build the one-entry site lists used for login and add-account login.
 */
package com.taobao.daldafen.module.login.aliuser.sdk.aliuserlogin.data.taobao;

import android.content.Context;
import android.widget.ImageView;

import com.ali.user.mobile.app.constant.SiteDescription;
import com.ali.user.mobile.app.dataprovider.ImageLoader;
import com.ali.user.mobile.model.CountryData;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.ImageLoaderUtils;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.language.LanguageCode;
import com.alibaba.icbu.alisupplier.language.LanguageHelper;
import com.alibaba.icbu.app.seller.R;
import com.taobao.login4android.login.DefaultTaobaoAppProvider;
import com.ut.device.UTDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TaobaoAppProvider extends DefaultTaobaoAppProvider {
    /**
     * The DAILY default is overwritten by both constructors.
     */
    private AliMemType mEnvType = AliMemType.DAILY;

    /**
     * Environments with integer codes 0 to 4, handed to the SDK through getEnvType.
     */
    public enum AliMemType {
        SIT(0),
        DAILY(1),
        PRERELEASE(2),
        PRODUCT(3),
        PRODUCT_OLD(4);
        
        private int mEnvType;

        private AliMemType(int envType) {
            this.mEnvType = envType;
        }

        public int getValue() {
            return this.mEnvType;
        }
    }

    public boolean showPWDInAlert() {
        return true;
    }

    public TaobaoAppProvider(AliMemType type) {
        this.mEnvType = type;
    }

    private static AliMemType getType(ConfigManager.Environment env) {
        // DAILY and PRERELEASE map to themselves; any other environment, including null, becomes
        // PRODUCT, so SIT and PRODUCT_OLD are reachable only through the enum constructor.
        return env == ConfigManager.Environment.DAILY ? AliMemType.DAILY : env == ConfigManager.Environment.PRERELEASE ? AliMemType.PRERELEASE : AliMemType.PRODUCT;
    }

    public TaobaoAppProvider(ConfigManager.Environment env) {
        this(getType(env));
    }

    public static List<SiteDescription> getSiteDescriptions() {
        List<SiteDescription> descriptions = new ArrayList<>();
        // One site with id 4, a localized label and an icon; the label is read through the global
        // AppContext, which must be initialized first.
        descriptions.add(new SiteDescription(4, AppContext.getInstance().getContext().getString(R.string.taobao_app_alibabacom), R.drawable.login_site_icbu_icon));
        return descriptions;
    }

    public static List<SiteDescription> getSiteDescriptionsForAddLogin() {
        List<SiteDescription> descriptions = new ArrayList<>();
        // Builds a new list on each call, with the same single entry as getSiteDescriptions.
        descriptions.add(new SiteDescription(4, AppContext.getInstance().getContext().getString(R.string.taobao_app_alibabacom), R.drawable.login_site_icbu_icon));
        return descriptions;
    }

    public boolean needSsoLoginPage() {
        return true;
    }

    public boolean needSsoLogin() {
        return false;
    }

    public boolean isTaobaoApp() {
        return false;
    }

    public int getEnvType() {
        // For example, PRERELEASE gives 2.
        return this.mEnvType.getValue();
    }

    public String getOnlineDomain() {
        return "acs.m.example";
    }

    public String getDeviceId() {
        // Uses the context field inherited from the parent provider, which must be set before this
        // is called.
        return UTDevice.getUtdid(this.context);
    }

    public boolean isLoginInRegModule() {
        return true;
    }

    public Locale getCurrentLanguage() {
        // Converts the app's default language to a Locale, passing Locale.ENGLISH as the fallback.
        return LanguageCode.localeFromLanguage(LanguageHelper.getInstance().getDefaultLang(), Locale.ENGLISH);
    }

    public CountryData getDefaultCountry() {
        // A new object on each call, fixed to China with area code 86.
        CountryData countryData = new CountryData();
        countryData.countryName = "China";
        countryData.countryCode = "CN";
        countryData.areaCode = "86";
        return countryData;
    }

    public ImageLoader getImageLoader() {
        return new ImageLoader() {
            @Override
            public void show(Context context, ImageView imageView, String path) {
                ImageLoaderUtils.displayImage(path, imageView);
            }
        };
    }
}
