/*
 * Builds a three-page ViewPager tied to a TabLayout and starts a check of the authorized social
 * networks through SNSAuthPresenter during setup. The presenter reports back through
 * onAuthPlatform, which replaces the stored list that getSNSAuthSupportModel hands out; activity
 * results and destruction are passed on to the presenter.
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSAuthPresenter;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthModel;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Sharing to social networks, in three tabs: products to share, the mini-site, and what was
 * shared before. The screen keeps which networks the seller has authorized; the tabs ask it for
 * them when they share and ask it to check again.
 */
public class SNSPopularizeListActivity extends ActivityParentSecondary implements SNSAuthPresenter.ICheckAuthModel {

    private SNSAuthPresenter mAuthPresenter;
    /**
     * Starts empty, so getSNSAuthSupportModel returns a list, not null, before the first check
     * answers.
     */
    private ArrayList<SNSAuthModel> mAuthModels = new ArrayList<>();

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_sns_popularize_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getResources().getString(R.string.sns_popularize_list_title);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mAuthPresenter = new SNSAuthPresenter(this, this);

        // Tab titles by position; their order must match the positions in getItem, and their count
        // is the page count.
        final int[] titles = {R.string.sns_popularize_list_tab_products,
                R.string.sns_popularize_list_tab_minisite, R.string.sns_popularize_list_tab_shared};
        ViewPager pager = (ViewPager) findViewById(R.id.sns_popularize_list_pager);
        // With this behavior only the visible page's fragment reaches the resumed state; the
        // others stay started.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return SNSProductFragment.newInstance();
                    case 1:
                        return SNSMyMinisiteFragment.newInstance();
                    // Position 2, the last page, lands here.
                    default:
                        return SNSShareListFragment.newInstance();
                }
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // position comes from the adapter's own range 0 to titles.length - 1, so the array
                // index stays in bounds.
                return getString(titles[position]);
            }
        });
        TabLayout tabs = (TabLayout) findViewById(R.id.sns_popularize_list_tabs);
        tabs.setupWithViewPager(pager);

        // The check starts right after the pages are set up, so tabs may read an empty list until
        // onAuthPlatform arrives.
        requestCheckSNS();
    }

    /**
     * Asks the server again which networks are authorized.
     */
    public void requestCheckSNS() {
        if (mAuthPresenter != null) {
            mAuthPresenter.requestSNSCheckTask();
        }
    }

    /**
     * The networks found by the last check.
     */
    public ArrayList<SNSAuthModel> getSNSAuthSupportModel() {
        // Returns the held list itself, not a copy; the next onAuthPlatform replaces it, so a
        // caller holding this reference keeps the old one.
        return mAuthModels;
    }

    @Override
    public void onAuthPlatform(ArrayList<SNSAuthModel> authModelList) {
        // A null answer becomes an empty list.
        mAuthModels = authModelList != null ? authModelList : new ArrayList<SNSAuthModel>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mAuthPresenter != null) {
            // Results reach the presenter after super has handled them.
            mAuthPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        if (mAuthPresenter != null) {
            // The presenter is released before super.onDestroy tears the activity down.
            mAuthPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
