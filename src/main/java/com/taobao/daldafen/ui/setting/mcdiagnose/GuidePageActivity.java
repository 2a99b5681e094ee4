/*
 * Shows a titled set of web pages as swipeable tabs, one page per name/URL pair. start() validates
 * the two arrays and passes them with the title as Intent extras; onCreate() reads them back to
 * set the action bar title, build a ViewPager whose pages are web views, and link the tab strip to
 * it. The page name is registered with tracking on creation, and a custom event is committed on
 * destruction.
 */
package com.taobao.daldafen.ui.setting.mcdiagnose;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.bizbase.base.track.AppModule;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.h5.QAPWebView;
import com.google.android.material.tabs.TabLayout;
import com.taobao.daldafen.common.track.QnTrackUtil;

public class GuidePageActivity extends BaseFragmentActivity {

    /**
     * Short extra keys shared by start() and initViews(); both sides must use these same
     * constants.
     */
    public static final String KEY_TITLE = "t";
    public static final String KEY_NAME_ARRAY = "n";
    public static final String KEY_URL_ARRAY = "k";
    ActionBar actionBar;
    TabLayout tabLayout;
    ViewPager viewPager;
    private AppModule appModule;

    /**
     * Returns false and launches nothing when either array is null or empty or their lengths
     * differ, e.g. two names with one URL; a null title is still accepted. Launches from the
     * application context, hence FLAG_ACTIVITY_NEW_TASK.
     */
    public static boolean start(String title, String[] nameArray, String[] urlArray) {
        if (null == nameArray || nameArray.length == 0 || null == urlArray || urlArray.length == 0) {
            return false;
        }
        if (urlArray.length != nameArray.length) {
            return false;
        }
        Intent intent = new Intent(AppContext.getInstance().getContext(), GuidePageActivity.class);
        intent.putExtra(KEY_TITLE, title);
        intent.putExtra(KEY_URL_ARRAY, urlArray);
        intent.putExtra(KEY_NAME_ARRAY, nameArray);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getInstance().getContext().startActivity(intent);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mc_diagnose_guide);
        tabLayout = (TabLayout) findViewById(R.id.tab_lyt);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        actionBar = (ActionBar) findViewById(R.id.toolbar_mc_diagnose_guide);
        initViews();

        IpcTrackUtilWrapper.updatePageName(this, "Page_diagnose_guide", "a21ah.8240020");
    }

    private void initViews() {
        Intent intent = getIntent();
        initActionBar(intent.getStringExtra(KEY_TITLE));
        // The URL array comes first here, matching initViewPager's parameter order; swapping them
        // would load the names as URLs.
        initViewPager(intent.getStringArrayExtra(KEY_URL_ARRAY), intent.getStringArrayExtra(KEY_NAME_ARRAY));
        initTabLyt(intent.getStringArrayExtra(KEY_NAME_ARRAY));
    }

    private void initActionBar(String title) {
        actionBar.setTitle(title);
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    /**
     * With a single page the tab strip is hidden (one name gives GONE), but it is still linked to
     * the pager, which supplies tab labels from the adapter's page titles.
     */
    private void initTabLyt(String[] nameArray) {
        if (nameArray.length < 2) {
            tabLayout.setVisibility(View.GONE);
        }
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViewPager(String[] urlArray, String[] nameArray) {
        Adapter adapter = new Adapter(this);
        adapter.setUrlArray(urlArray, nameArray, ConfigManager.getInstance().getString("VERSION_NAME"), ConfigManager.getInstance().getString("APP_TTID"));
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void openConsole(UIConsole console) {
        super.openConsole(console);
        console.openIoc();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Marks the guide page's destruction under the same page name and id registered in
        // onCreate().
        QnTrackUtil.commitCustomUTEvent("Page_diagnose_guide", "a21ah.8240020", 0L, new TrackMap().addMap("onDestroy", "done"));
    }

    /**
     * Resolved on first call and cached in the field; the value is the same fixed module every
     * time.
     */
    @Override
    public AppModule getAppModule() {
        if (null != appModule) {
            return appModule;
        }
        appModule = AppModule.MC_DIAGNOSE_GUIDE_PAGE;
        return appModule;
    }

    /**
     * Pages are counted by urlArray and titled by nameArray, so both arrays must have the same
     * length, which start() checks before launch.
     */
    private static class Adapter extends PagerAdapter {

        private String[] urlArray;
        private String[] nameArray;
        private String title;
        private String version;
        private Activity mActivity;

        public Adapter(Activity activity) {
            this.mActivity = activity;
        }

        public void setUrlArray(String[] urlArray, String[] nameArray, String name, String ttid) {
            this.urlArray = urlArray;
            this.nameArray = nameArray;
            notifyDataSetChanged();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return nameArray == null ? null : nameArray[position];
        }

        @Override
        public int getCount() {
            return urlArray == null ? 0 : urlArray.length;
        }

        public String getUrl(int position) {
            return urlArray == null ? null : urlArray[position];
        }

        /**
         * Creates a new web view for each page the pager requests and returns the view itself as
         * the page key, which isViewFromObject() matches by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            QAPWebView view = new QAPWebView(container.getContext());
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The QAPWebView constructor sets the view up (JavaScript, DOM storage, clients).

            // 链接在当前 WebView 内打开
            view.setWebViewClient(new WebViewClient() {
                // Loading the link into this same view and returning true keeps navigation inside
                // the page instead of handing it to another app.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
            view.loadUrl(getUrl(position));

            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removing the view and then destroying the WebView releases it once the pager discards
         * the page; a later visit builds a new one in instantiateItem().
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            if (object instanceof WebView) {
                ((WebView) object).destroy();
            }
        }
    }
}
