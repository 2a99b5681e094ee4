/*
 * Plugin center screen that hosts recommend, category and mine fragments in one content container
 * and switches among them from a radio group of tabs. Fragments are first looked up by tag, so
 * ones restored by the fragment manager are reused instead of added twice. For site id 0 the tabs
 * are shown, the recommend tab is checked and a one-time user guide may appear; for any other or
 * null site only the mine fragment is added and the tabs are hidden. Each switch hides the other
 * added fragments and shows or adds the chosen one in a single transaction.
 */
package com.daldafen.workbench.business.setting.plugin;

import android.os.Bundle;
import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.app.seller.R;
import com.daldafen.workbench.business.setting.DefaultPluginSettingActivity;
import com.daldafen.workbench.business.setting.plugin.category.PluginCategoryFragment;
import com.daldafen.workbench.business.setting.plugin.guide.PluginCenterUserGuideDialog;
import com.daldafen.workbench.business.setting.plugin.mine.PluginMineFragment;
import com.daldafen.workbench.business.setting.plugin.recommend.PluginRecommendFragment;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.OpenAccountCompatible;
import com.taobao.qui.component.titlebar.CoTitleBar;
import com.taobao.qui.component.titlebar.DrawableAction;
import com.ut.mini.UTAnalytics;

public class PluginCenterActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mPluginRadioGroup;
    private CoTitleBar mTitleBar;
    /**
     * Title bar action that opens default plugin settings; onCheckedChanged shows it only for the
     * mine tab.
     */
    private DrawableAction mDrawableAction;
    private RadioButton recommendRadioButton;
    private Fragment pluginRecommendFragment;
    private Fragment pluginCategoryFragment;
    private Fragment pluginMineFragment;
    private View bottomLine;

    /**
     * Tags under which each fragment is added, used to find it again after the activity is
     * recreated.
     */
    private static final String TAG_RECOMMEND = "plugin_center_recommend";
    private static final String TAG_CATEGORY = "plugin_center_category";
    private static final String TAG_MINE = "plugin_center_mine";

    static {
        ReportUtil.by(-1274713027);
        ReportUtil.by(857035287);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workbench_plugin_center);
        initViews();
    }

    private void initViews() {

        mTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        //默认插件设置
        mDrawableAction = new DrawableAction(R.drawable.ic_workbench_plugin_center_set, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DefaultPluginSettingActivity.start(PluginCenterActivity.this, 0L, userId);
                QnTrackUtil.ctrlClickWithParam("Page_setting", "a2141.7677587", "Page_setting_button-modifyset",null);
            }
        });

        mTitleBar.addRightAction(mDrawableAction);

        //推荐
        pluginRecommendFragment = getSupportFragmentManager().findFragmentByTag(TAG_RECOMMEND);
        if (pluginRecommendFragment == null) {
            pluginRecommendFragment = new PluginRecommendFragment();
        }
        //分类
        pluginCategoryFragment = getSupportFragmentManager().findFragmentByTag(TAG_CATEGORY);
        if (pluginCategoryFragment == null) {
            pluginCategoryFragment = new PluginCategoryFragment();
        }
        //我的
        pluginMineFragment = getSupportFragmentManager().findFragmentByTag(TAG_MINE);
        if (pluginMineFragment == null) {
            pluginMineFragment = new PluginMineFragment();
        }

        bottomLine = findViewById(R.id.plugin_center_bottom_bar_line);

        mPluginRadioGroup = (RadioGroup) findViewById(R.id.plugin_center_group);
        // The listener is set before the recommend tab is checked below, so that check can run
        // onCheckedChanged and perform the first fragment transaction.
        mPluginRadioGroup.setOnCheckedChangeListener(this);

        recommendRadioButton = (RadioButton) findViewById(R.id.plugin_center_tab_recommend);


        // Site id 0 gets the full tab UI; a null or any other id falls to the mine-only branch.
        Integer cloudSiteId = AccountHelper.getUserSite(OpenAccountCompatible.getCurrentAccount());
        if (cloudSiteId != null && cloudSiteId.intValue() == 0) {
            mTitleBar.setTitle(getString(R.string.workbench_plugin_center_title));

            recommendRadioButton.setChecked(true);//定位到推荐页

            showUserGuideView();
        } else {
            mTitleBar.setTitle(getString(R.string.workbench_plugin_center_mine_plugin));

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // On a fresh start the fragment is not yet added on this path and gets added; a
            // restored one is shown.
            if (pluginMineFragment.isAdded()) {
                transaction.show(pluginMineFragment);
            } else {
                transaction.add(R.id.plugin_center_content, pluginMineFragment, TAG_MINE);
            }
            QnTrackUtil.updatePageName(this, "Page_setting", "a2141.7677587");
            transaction.commit();

            //其他站点只显示我的，隐藏标签栏
            mPluginRadioGroup.setVisibility(View.GONE);
            // The tabs and their underline are hidden because only the mine page is reachable
            // here.
            bottomLine.setVisibility(View.GONE);
        }

    }

    public CoTitleBar getTitleBar() {
        return mTitleBar;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // One transaction per switch: other fragments already added are hidden, and the chosen one
        // is shown if added, else added under its tag, so each fragment is added at most once and
        // stays alive while hidden.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (checkedId == R.id.plugin_center_tab_recommend) {
            mTitleBar.hideAction(mDrawableAction);
            mTitleBar.setTitle(getString(R.string.workbench_plugin_center_title));
            if (pluginCategoryFragment.isAdded()) {
                transaction.hide(pluginCategoryFragment);
            }
            if (pluginMineFragment.isAdded()) {
                transaction.hide(pluginMineFragment);
            }
            if (pluginRecommendFragment.isAdded()) {
                transaction.show(pluginRecommendFragment);
            } else {
                transaction.add(R.id.plugin_center_content, pluginRecommendFragment, TAG_RECOMMEND);
            }
        } else if (checkedId == R.id.plugin_center_tab_category) {
            mTitleBar.hideAction(mDrawableAction);
            mTitleBar.setTitle(getString(R.string.platform_plugin_center_category));
            if (pluginRecommendFragment.isAdded()) {
                transaction.hide(pluginRecommendFragment);
            }
            if (pluginMineFragment.isAdded()) {
                transaction.hide(pluginMineFragment);
            }
            if (pluginCategoryFragment.isAdded()) {
                transaction.show(pluginCategoryFragment);
            } else {
                transaction.add(R.id.plugin_center_content, pluginCategoryFragment, TAG_CATEGORY);
            }
        } else if (checkedId == R.id.plugin_center_tab_mine) {
            // Only the mine tab shows the settings action; the other two tabs hide it.
            mTitleBar.showAction(mDrawableAction);
            mTitleBar.setTitle(getString(R.string.tab_type_my));
            if (pluginRecommendFragment.isAdded()) {
                transaction.hide(pluginRecommendFragment);
            }
            if (pluginCategoryFragment.isAdded()) {
                transaction.hide(pluginCategoryFragment);
            }
            //我的
            if (pluginMineFragment.isAdded()) {
                transaction.show(pluginMineFragment);
            } else {
                transaction.add(R.id.plugin_center_content, pluginMineFragment, TAG_MINE);
            }
        }
        // A checked id matching no tab commits an empty transaction.
        transaction.commit();
    }


    private void showUserGuideView() {

        // The flag defaults to false and is stored true before the dialog opens, so the guide
        // appears only until that flag is saved, even if the dialog is closed at once.
        if (!PriviVel.global().getBoolean("isFirstOpenPluginCenter", false)) {
            PriviVel.global().putBoolean("isFirstOpenPluginCenter", true);
            new PluginCenterUserGuideDialog(this, R.style.dialog).show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with pageAppear in onResume so the analytics tracker sees each visible period of
        // this page.
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UTAnalytics.getInstance().getDefaultTracker().pageAppear(this);
    }


}
