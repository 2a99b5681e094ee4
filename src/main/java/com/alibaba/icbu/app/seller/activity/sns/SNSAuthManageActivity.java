/*
 * Shows a list of social-site authorization entries, each of which can be authorized or
 * re-authorized, and returns the supported ones to the caller as the result. The list comes from
 * the launch intent, or from the presenter's check task when nothing was passed in.
 * SNSAuthPresenter does the network and authorization work; this activity forwards its lifecycle,
 * activity results and adapter clicks to it. Each refreshed list comes back through the
 * ICheckAuthModel callback, which updates both the adapter and the result intent.
 */
package com.alibaba.icbu.app.seller.activity.sns;

import android.alibaba.share.authorization.LinkInAuthPresenter;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.sns.adapter.SNSAuthManageAdapter;
import com.alibaba.icbu.app.seller.activity.sns.presenter.SNSAuthPresenter;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthModel;
import com.alibaba.icbu.app.seller.activity.sns.sdk.pojo.SNSAuthType;
import com.alibaba.icbu.app.seller.util.NetworkInfoHelper;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class SNSAuthManageActivity extends ActivityParentSecondary implements View.OnClickListener, SNSAuthManageAdapter.OnSNSAuthListener {

    private SNSAuthPresenter mSNSAuthPresenter;
    private RecyclerViewExtended mRecyclerView;
    private SNSAuthManageAdapter mSNSAuthManageAdapter;

    private ArrayList<SNSAuthModel> mSNSAuthModels; // 支持SNS

    private View mNoneNetwork;

    /**
     * The "data" key must match the key read in initBodyControl and the one used for the result
     * intent; the list travels as a Serializable extra.
     */
    public static Intent getLauncherIntent(Context context, ArrayList<SNSAuthModel> data) {
        Intent intent = new Intent(context, SNSAuthManageActivity.class);
        intent.putExtra("data", data);
        return intent;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Sets the inherited page-info field on the first call only, before delegating to super,
        // so every tracking call uses the same page name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("SNSAuthManageList");
        }

        return super.getPageInfo();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        setActivityNavTitle(getString(R.string.sns_popularize_social_site_authorizations));

        if (getIntent() != null) {
            // If the cast or read fails, the list stays null, the adapter stays empty, and the
            // check task below runs instead.
            try {
                mSNSAuthModels = (ArrayList<SNSAuthModel>) getIntent().getSerializableExtra("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mRecyclerView = (RecyclerViewExtended) findViewById(R.id.sns_auth_manage_rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        
        // Header and footer are attached before the adapter is set.
        initHeadAndRoot();
        
        mNoneNetwork = findViewById(R.id.sns_auth_manage_network);
        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);

        mSNSAuthManageAdapter = new SNSAuthManageAdapter(this);

        if (mSNSAuthModels != null) {
            mSNSAuthManageAdapter.addArrayList(mSNSAuthModels);
        }

        mSNSAuthManageAdapter.setSNSAuthListener(this);

        mRecyclerView.setAdapter(mSNSAuthManageAdapter);

        // The callback runs after the check task or an authorization request; it returns early if
        // the activity is finishing.
        if (mSNSAuthPresenter == null) {
            mSNSAuthPresenter = new SNSAuthPresenter(SNSAuthManageActivity.this, new SNSAuthPresenter.ICheckAuthModel() {
                @Override
                public void onAuthPlatform(ArrayList<SNSAuthModel> models) {
                    if (isFinishing()) {
                        return;
                    }
                    
                    // Only hides the offline banner; showing it is done in onResume and nowhere
                    // else.
                    if (NetworkInfoHelper.isNetworkAvailable(SNSAuthManageActivity.this)) {
                        mNoneNetwork.setVisibility(View.GONE);
                    }

                    // A null or empty reply keeps the current list and the current result
                    // unchanged.
                    if (models == null || models.size() == 0) {
                        return;
                    }

                    if (mSNSAuthModels == null) {
                        mSNSAuthModels = new ArrayList<>();
                    }
                    // Rebuilds the result list in place with only supported models. For example,
                    // three returned models with one unsupported leave the adapter showing three
                    // and the result carrying two.
                    mSNSAuthModels.clear();
                    for (SNSAuthModel model : models) {
                        if (model.isSupport()) {
                            mSNSAuthModels.add(model);
                        }
                    }

                    mSNSAuthManageAdapter.setArrayList(models);

                    // Each successful refresh overwrites the result, so the caller gets the latest
                    // filtered list when this screen closes.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("data", mSNSAuthModels));
                }
            });
        }

        // An empty adapter means no usable list came with the intent, so the list is fetched from
        // the presenter instead.
        if (mSNSAuthManageAdapter.getItemCount() == 0) {
            mSNSAuthPresenter.requestSNSCheckTask();
        }

        mSNSAuthPresenter.onConnect(this);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_sns_auth_manage;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkInfoHelper.isNetworkAvailable(this)) {
            mNoneNetwork.setVisibility(View.VISIBLE);
        }
    }

    private void initHeadAndRoot() {
        // head
        View view = LayoutInflater.from(this).inflate(R.layout.view_sns_auth_manage_head, null);
        TextView tv2 = (TextView) view.findViewById(R.id.view_sns_explain_2_tv);
        tv2.setText("· " + getString(R.string.sns_popularize_tips_engage_global_audience));
        TextView tv3 = (TextView) view.findViewById(R.id.view_sns_explain_3_tv);
        tv3.setText("· " + getString(R.string.sns_popularize_tips_automatically_share));
        TextView tv4 = (TextView) view.findViewById(R.id.view_sns_explain_4_tv);
        tv4.setText("· " + getString(R.string.sns_popularize_tips_authorize_your_account));
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addHeaderView(view);

        // root
        view = LayoutInflater.from(this).inflate(R.layout.view_sns_auth_manage_root, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addFooterView(view);
    }

    @Override
    public void onChangeAuth(SNSAuthModel model) {
        // The stored LinkedIn token is cleared before re-requesting, so the presenter cannot reuse
        // it; other types have nothing cleared.
        cleanAuthPlatform(model);

        if (mSNSAuthPresenter != null) {
            // Re-authorization passes true as the second argument, while onConfirmAuth passes
            // false for the same call.
            mSNSAuthPresenter.requestAuthPlatform(model, true);
        }
        trackChannel(model);
    }

    @Override
    public void onConfirmAuth(SNSAuthModel model) {
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.requestAuthPlatform(model, false);
        }
        trackChannel(model);
    }

    private void trackChannel(SNSAuthModel model) {
        // Only Facebook, LinkedIn and Pinterest produce a click event; other types and null
        // produce none.
        if (model != null) {
            if (model.type == SNSAuthType.FACEBOOK) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_item_auth_clicked", new TrackMap("itemName", "facebook"));

            } else if (model.type == SNSAuthType.LINKED_IN) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_item_auth_clicked", new TrackMap("itemName", "linkedin"));

            } else if (model.type == SNSAuthType.PINTEREST) {
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "sns_item_auth_clicked", new TrackMap("itemName", "pinterest"));
            }
        }
    }

    private void cleanAuthPlatform(SNSAuthModel model) {
        if (model != null) {
            if (model.type == SNSAuthType.LINKED_IN) {
                LinkInAuthPresenter.getInstance(this).clearToken();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (mSNSAuthPresenter != null) {
            // Forwarding lets the presenter receive results from any screen it started for
            // authorization.
            mSNSAuthPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onDestroy();
            // Clearing the field makes the null checks in the click handlers skip any later call.
            mSNSAuthPresenter = null;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_refresh_network_unavailable_tips:
                if (mSNSAuthPresenter != null) {
                    mSNSAuthPresenter.requestSNSCheckTask();
                }
                break;
        }
    }
}
