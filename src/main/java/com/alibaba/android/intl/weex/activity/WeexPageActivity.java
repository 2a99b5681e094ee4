package com.alibaba.android.intl.weex.activity;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.model.HybridTitleBar;
import android.alibaba.support.hybird.model.ShareContent;
import android.alibaba.support.hybird.plugin.AliPlugin;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.alibaba.android.intl.hybrid.R;
import com.alibaba.android.intl.hybrid.interfaces.HybridInterface;
import com.alibaba.android.intl.weex.WeexData;
import com.alibaba.android.intl.weex.fragment.WeexPageFragment;
import com.alibaba.android.intl.weex.fragment.WeexPageFragmentCallback;
import com.alibaba.intl.android.network.util.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen that shows a Weex page: the url it is started with (its data) is shown by a
 * WeexPageFragment under the screen's tool bar. The page's modules set its title, its tool bar
 * and its share button through this screen; a page that can't be shown as a Weex page is opened
 * as a web page instead.
 */
public class WeexPageActivity extends ActivityParentSecondary implements WeexPageFragmentCallback {

    private WeexPageFragment mWeexPageFragment;
    private FrameLayout mFragmentContainer;
    private WeexData mWeexData;
    private ShareContent mShareContent;
    private boolean mShowShareMenu;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mFragmentContainer = new FrameLayout(this);
        mFragmentContainer.setId(View.generateViewId());
        addOurContentView(mFragmentContainer, new android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mWeexData = new WeexData();
        Uri uri = getIntent() == null ? null : getIntent().getData();
        mWeexData.uri = uri;
        if (uri != null) {
            mWeexData.url = uri.toString();
        }

        mWeexPageFragment = WeexPageFragment.newWeexPageFragment(this, mWeexData);
        mWeexPageFragment.setCallback(this);
        getSupportFragmentManager().beginTransaction()
            .replace(mFragmentContainer.getId(), mWeexPageFragment)
            .commitAllowingStateLoss();
    }

    public void setPageTitle(String title) {
        setActivityNavTitle(title == null ? "" : title);
    }

    /**
     * Shows or hides the shadow under the tool bar.
     */
    public void setAppbarShadowDisplay(Boolean display) {
        if (mToolbar != null) {
            float elevation = Boolean.TRUE.equals(display)
                ? getResources().getDimension(R.dimen.dimen_standard_s1) : 0f;
            ViewCompat.setElevation(mToolbar, elevation);
        }
    }

    /**
     * Sets the tool bar as the page describes it (a title bar JSON): hidden, or shown with its title.
     */
    public void setNavigationInfo(String params) {
        if (TextUtils.isEmpty(params) || mToolbar == null) {
            return;
        }
        HybridTitleBar titleBar = null;
        try {
            titleBar = JsonMapper.json2pojo(params, HybridTitleBar.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (titleBar == null) {
            return;
        }
        if (!titleBar.navigationBarVisiable) {
            mToolbar.setVisibility(View.GONE);
            return;
        }
        mToolbar.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(titleBar.titleText)) {
            setPageTitle(titleBar.titleText);
        }
    }

    /**
     * Shares the content the page gives; true when it was handed to the app's share.
     */
    public static Boolean doShareWithPlatform(Activity activity, String param) {
        if (activity == null || param == null) {
            return false;
        }
        ShareContent shareContent = ShareContent.restoreFromJson(param);
        if (shareContent == null) {
            return false;
        }
        AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
        return plugin != null && plugin.doShare(activity, shareContent);
    }

    /**
     * Shows the share button with the content the page gives, or hides it ("visible": false).
     */
    public Boolean setShareButtonOnTitleBar(String param) {
        if (param == null) {
            return false;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            if (!jsonObject.optBoolean("visible", true)) {
                mShowShareMenu = false;
                invalidateOptionsMenu();
                return true;
            }
        } catch (JSONException e) {
            return false;
        }
        mShareContent = ShareContent.restoreFromJson(param);
        mShowShareMenu = mShareContent != null;
        invalidateOptionsMenu();
        return mShowShareMenu;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        if (mShowShareMenu && mShareContent != null) {
            getMenuInflater().inflate(R.menu.menu_weex_share, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_weex_share && mShareContent != null) {
            AliPlugin plugin = HybridFacade.getInstance().getAliPlugin();
            if (plugin != null) {
                plugin.doShare(this, mShareContent);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        if (mWeexPageFragment != null) {
            mWeexPageFragment.handleWeexInstanceRefresh(mWeexData);
        }
    }

    @Override
    public void onWeexPageRenderDowngrade(Context context, WeexData weexData, String url) {
        openAsWebPage(url);
    }

    @Override
    public void onWeexDataError(Context context, WeexData weexData) {
        finish();
    }

    @Override
    public void onNetworkUnavailable(ViewGroup container, Context context, WeexData weexData) {
        displayNetworkUnavailableRefreshView(mFragmentContainer);
    }

    @Override
    public void onServiceUnavailable(ViewGroup container, Context context, WeexData weexData, int statusCode, String exception) {
        displayNetworkUnavailableRefreshView(mFragmentContainer);
    }

    @Override
    public void onWeexPageRenderError(Context context, WeexData weexData, String errorCode, String errorMsg) {
        openAsWebPage(weexData == null ? null : weexData.url);
    }

    @Override
    public int getWeexContainerWidth() {
        return mFragmentContainer == null ? 0 : mFragmentContainer.getWidth();
    }

    @Override
    public int getWeexContainerHeight() {
        return mFragmentContainer == null ? 0 : mFragmentContainer.getHeight();
    }

    /**
     * Opens the url in the app's web page screen in place of this one.
     */
    private void openAsWebPage(String url) {
        if (isFinishing()) {
            return;
        }
        HybridInterface hybrid = HybridInterface.getInstance();
        if (!TextUtils.isEmpty(url) && hybrid != null) {
            hybrid.navToCommonWebView(this, url, null);
        }
        finish();
    }
}
