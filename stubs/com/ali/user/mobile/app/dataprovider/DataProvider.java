// Stand-in for the account sign-in SDK (com.ali.user): the app settings the SDK reads (site, language,
// app key, ...). The app fills them in; unset values have plain defaults.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;
import com.ali.user.mobile.app.constant.SiteDescription;
import java.util.List;
import java.util.Locale;

public class DataProvider {
    private Context context;
    private int site;
    private List<SiteDescription> supportedSites;
    private Locale currentLanguage;
    private String appkey;
    private String tid;
    private String ttid;
    private ImageLoader imageLoader = new ImageLoader();

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSite() {
        return site;
    }

    public void setSite(int site) {
        this.site = site;
    }

    public List<SiteDescription> getSupportedSites() {
        return supportedSites;
    }

    public void setSupportedSites(List<SiteDescription> supportedSites) {
        this.supportedSites = supportedSites;
    }

    public Locale getCurrentLanguage() {
        return currentLanguage != null ? currentLanguage : Locale.getDefault();
    }

    public void setCurrentLanguage(Locale currentLanguage) {
        this.currentLanguage = currentLanguage;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getTID() {
        return tid;
    }

    public void setTID(String tid) {
        this.tid = tid;
    }

    /** The channel id of the app's build. */
    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /** Without a sign-in service there is no guide, server app info, profile or enterprise sign-up. */
    public boolean forceGuide() {
        return false;
    }

    public boolean getAppInfoFromServer() {
        return false;
    }

    public boolean isAccountProfileExist() {
        return false;
    }

    public boolean needEnterPriseRegister() {
        return false;
    }
}
