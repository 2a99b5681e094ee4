/*
 * A hybrid fragment whose url and options come from its arguments Bundle. newInstance stores the
 * url, and optionally the page track info, under the same keys that initParamsFromIntent reads.
 * That method copies the values into fields, hands the extras to HybridFacade and builds the
 * HybridRequest. onCreateView loads the url once the base view exists.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.intl.hybrid.models.HybridRequest;

/**
 * 自定义url等Hybrid参数的Fragment
 */
public class FragmentHybridCommonArgs extends FragmentHybridCommon {

    protected String url;
    protected boolean mEnableWindowAnimation;
    protected boolean mDisableExtParam;
    protected String mPushFlag;
    protected int mMenuFlag;
    /**
     * Raw bytes read from "_extra_data".
     */
    protected byte[] postData;
    /**
     * Read from "_extra_back_finish" and false when absent.
     */
    protected boolean isBackFinish;

    public static FragmentHybridCommonArgs newInstance(final String url) {
        Bundle arguments = new Bundle();
        arguments.putString("_extra_url", url);
        FragmentHybridCommonArgs frgWeex = new FragmentHybridCommonArgs();
        frgWeex.setArguments(arguments);
        return frgWeex;
    }

    public static FragmentHybridCommonArgs newInstance(final String url, final PageTrackInfo pageTrackInfo) {
        Bundle arguments = new Bundle();
        arguments.putString("_extra_url", url);
        arguments.putSerializable("_extra_page_info", pageTrackInfo);
        FragmentHybridCommonArgs frgWeex = new FragmentHybridCommonArgs();
        frgWeex.setArguments(arguments);
        return frgWeex;
    }

    @Override
    public void initParamsFromIntent() {
        Bundle arguments = getArguments();
        Intent intent = new Intent();
        // The arguments are wrapped in an Intent so that onActivityReceiveIntent, which takes an
        // Intent, sees the same extras.
        intent.putExtras(arguments);
        try {
            url = arguments.getString("_extra_url");
            if (!TextUtils.isEmpty(url)) {
                url = url.trim();
            }
            // Animation defaults to on, and the ext-param switch defaults to false.
            mEnableWindowAnimation = arguments.getBoolean("_extra_enable_animation", true);
            mDisableExtParam = arguments.getBoolean("_extra_disable_ext_params", false);

            mPushFlag = arguments.getString("from");
            mMenuFlag = arguments.getInt("_extra_menu_flag", 0);

            if (arguments != null) {
                // Sets the class loader so the Serializable PageTrackInfo can be read from the
                // Bundle.
                arguments.setClassLoader(PageTrackInfo.class.getClassLoader());
                mPageTrackInfo = (PageTrackInfo) arguments.getSerializable("_extra_page_info");
            }

            if (mPageTrackInfo != null) {
                mFromAction = mPageTrackInfo.getPageName();
            }
            // mFromAction ends as an empty string when no page name is available.
            if (mFromAction == null) {
                mFromAction = "";
            }

            uaInfo = arguments.getString("_extra_ua_info");
            postData = arguments.getByteArray("_extra_data");
            HybridFacade.getInstance().onActivityReceiveIntent(this, intent);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // An empty or missing url, including one left unset by an exception above, falls back to
        // the facade's default url.
        if (TextUtils.isEmpty(url)) {
            url = HybridFacade.getInstance().getDefaultUrl();
        }
        // The HybridRequest is built from the final url, after trimming and the fallback.
        mHybridRequest = new HybridRequest(url);
        if (null != arguments) {
            isBackFinish = arguments.getBoolean("_extra_back_finish", false);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Nothing is loaded if even the default url is empty.
        if (!TextUtils.isEmpty(url)) {
            loadWebUrl(url);
        }
        return view;
    }

}
