/*
 * Shows the seller's social-network authorization accounts in a list and starts authorization or
 * re-authorization when a row's label is tapped. The initial list comes from the launch intent's
 * "data" extra. When that extra holds no rows, the list is fetched through the presenter instead.
 * The presenter callback replaces the shown rows with the full returned list. It also returns only
 * the supported entries to the caller as the RESULT_OK "data" extra. The adapter calls back into
 * onChangeAuth or onConfirmAuth, which delegate to the presenter and record a click event per
 * platform.
 */
package com.taobao.qianniu.icbu.sns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.taobao.qianniu.icbu.sns.adapter.SNSAuthManageAdapter;
import com.taobao.qianniu.icbu.sns.presenter.SNSAuthPresenter;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthModel;
import com.taobao.daldafen.icbu.sns.sdk.pojo.SNSAuthType;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.ArrayList;

public class SNSAuthManageActivity extends BaseFragmentActivity implements View.OnClickListener, SNSAuthManageAdapter.OnSNSAuthListener {

    private CoTitleBar coTitleBar;

    /**
     * Puts the list under the "data" key; initBodyControl reads the same key back with
     * getSerializableExtra, so both sides must keep that key and a Serializable list type.
     */
    public static Intent getLauncherIntent(Context context, ArrayList<SNSAuthModel> associations) {

        Intent intent = new Intent(context, SNSAuthManageActivity.class);
        intent.putExtra("data", associations);
        return intent;
    }

    /**
     * Starts as the list passed in the launch intent. After a presenter callback it holds only the
     * entries whose isSupport() is true, and this is the list returned to the caller.
     */
    private ArrayList<SNSAuthModel> mSNSAuthModels;

    private RecyclerViewExtended mRecyclerView;
    private View mViewThis;
    private SNSAuthManageAdapter mSNSAuthManageAdapter;
    private SNSAuthPresenter mSNSAuthPresenter;
    private View mNoneNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initBodyControl, because every findViewById there depends
        // on this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sns_auth_manage);
        initBodyControl();
    }

    protected int getLayoutContent() {
        return R.layout.activity_sns_auth_manage;
    }

    /**
     * Order matters here: the header and footer are attached before the adapter is set. The
     * adapter is filled from the intent before the item count is checked, so the network check
     * runs only when no rows came in.
     */
    protected void initBodyControl() {
        if (getIntent() != null) {
            try {
                // If reading the extra throws, the exception is only printed and the list stays
                // null, which leaves the adapter empty and triggers the check request further
                // down.
                mSNSAuthModels = (ArrayList<SNSAuthModel>) getIntent().getSerializableExtra("data");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        coTitleBar = (CoTitleBar) findViewById(R.id.actionbar);
        coTitleBar.setTitle(getString(R.string.asc_sns_authmanagetitle));

        mRecyclerView = (RecyclerViewExtended) findViewById(R.id.sns_auth_manage_rv);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);

        // Header and footer views go onto the RecyclerViewExtended itself, not into the adapter's
        // data.
        initHeadAndRoot();

        mNoneNetwork = findViewById(R.id.sns_auth_manage_network);

        findViewById(R.id.id_refresh_network_unavailable_tips).setOnClickListener(this);

        mSNSAuthManageAdapter = new SNSAuthManageAdapter(this);

        if (mSNSAuthModels != null) {
            mSNSAuthManageAdapter.addArrayList(mSNSAuthModels);
        }
        mSNSAuthManageAdapter.setSNSAuthListener(this);
        mRecyclerView.setAdapter(mSNSAuthManageAdapter);

        if (mSNSAuthPresenter == null) {
            // The callback can arrive after the screen closes, so it is guarded by isFinishing.
            mSNSAuthPresenter = new SNSAuthPresenter(this, new SNSAuthPresenter.ICheckAuthModel() {
                @Override
                public void onAuthPlatform(ArrayList<SNSAuthModel> associations) {
                    if (isFinishing()) {
                        return;
                    }

                    // A null or empty response leaves both the stored list and the shown rows
                    // untouched.
                    if (associations == null || associations.size() == 0) {
                        return;
                    }

                    if (mSNSAuthModels == null) {
                        mSNSAuthModels = new ArrayList<>();
                    }
                    // Clearing and refilling keeps the same list object, so a fresh one is created
                    // only when none came from the intent.
                    mSNSAuthModels.clear();

                    for (SNSAuthModel model : associations) {
                        if (model.isSupport()) {
                            mSNSAuthModels.add(model);
                        }
                    }

                    // The adapter receives every returned entry, including unsupported ones, which
                    // it shows with the disabled label; only the stored list is filtered. For
                    // example, three returned models with one unsupported give three rows but a
                    // two-item result.
                    mSNSAuthManageAdapter.setArrayList(associations);

                    // Each callback overwrites the result, so the caller sees the supported
                    // entries from the latest response.
                    setResult(RESULT_OK, new Intent().putExtra("data", mSNSAuthModels));
                }
            });
        }

        // Item count here is the adapter's data size; an empty or missing intent list is what
        // sends the check request.
        if (mSNSAuthManageAdapter.getItemCount() == 0) {
            mSNSAuthPresenter.requestSNSCheckTask();
        }

        // Called after the optional check request, on every creation of this screen.
        mSNSAuthPresenter.onConnect(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initHeadAndRoot() {
        View head = LayoutInflater.from(this).inflate(R.layout.view_sns_auth_manage_head, null);

        ((TextView) head.findViewById(R.id.view_sns_explain_2_tv)).setText("· " + getString(R.string.asc_sns_admsg1));
        ((TextView) head.findViewById(R.id.view_sns_explain_3_tv)).setText("· " + getString(R.string.asc_sns_admsg2));
        ((TextView) head.findViewById(R.id.view_sns_explain_4_tv)).setText("· " + getString(R.string.asc_sns_admsg3));

        // Inflating with a null parent gives the views no layout params, so RecyclerView params
        // are set to span the full width with wrapped height.
        head.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        mRecyclerView.addHeaderView(head);

        View root = LayoutInflater.from(this).inflate(R.layout.view_sns_auth_manage_root, null);
        root.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        mRecyclerView.addFooterView(root);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Reached for a row that is already bound. It asks the presenter for authorization with the
     * flag true, while onConfirmAuth passes false for a first authorization.
     */
    @Override
    public void onChangeAuth(SNSAuthModel model) {

        cleanAuthPlatform(model);

        if (mSNSAuthPresenter != null) {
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

    /**
     * Maps three platform types to lowercase names for the "sns_item_auth_click" event. For
     * example, LINKED_IN sends itemName "linkedin"; any other type leaves name null and sends
     * nothing.
     */
    private void trackChannel(SNSAuthModel model) {
        if (model == null) {
            return;
        }
        String name = null;
        if (SNSAuthType.FACEBOOK == model.type) {
            name = "facebook";
        } else if (SNSAuthType.LINKED_IN == model.type) {
            name = "linkedin";
        } else if (SNSAuthType.PINTEREST == model.type) {
            name = "pinterest";
        }
        if (name != null) {
            IcbuTrack.icbuMonitorTrack("sns_item_auth_click", new TrackMap("itemName", name));
        }
    }

    private void cleanAuthPlatform(SNSAuthModel model) {
        if (model == null) {
            return;
        }
    }

    /**
     * Results are handed to the presenter so it can finish flows it started; after onDestroy the
     * presenter is null and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // Nulling the presenter after its onDestroy makes the null checks in the auth and result
        // handlers skip any later calls.
        super.onDestroy();
        if (mSNSAuthPresenter != null) {
            mSNSAuthPresenter.onDestroy();
            mSNSAuthPresenter = null;
        }
    }

}
