/*
 * Lists the enterprises passed in the launching intent and records which one the user picks.
 * Tapping a row stores its id and finishes; the return image and back both reset the choice to 0.
 * Every finish() passes the stored id to OpenAccountAuthManager, which is where the chosen
 * enterprise is delivered.
 */
package com.taobao.qianniu.module.login.oa.ui.select;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.QnRecyclerBaseAdapter;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.module.login.oa.OpenAccountAuthManager;

import java.util.ArrayList;
import java.util.List;

public class SelectEnterpriseActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView returnImageView = null;
    private RecyclerView recyclerView = null;

    private List<EnterpriseBean> enterpriseBeanList;
    /**
     * 0 means that no enterprise was chosen.
     */
    private long selectedEnterprise = 0;

    public static final String EXTRA_ENTERPRISE = "extra_enterprise";

    static {
        ReportUtil.by(1070404389);
        ReportUtil.by(-1201612728);
    }

    public static void startActivity(Context context, ArrayList<EnterpriseBean> beans) {
        Intent intent = new Intent(context, SelectEnterpriseActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_ENTERPRISE, beans);
        // A context that is not an activity has no task to launch into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity )) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity_select_enterprise);

        initData();
        initView();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Without extras the list stays null and is handed to the adapter as it is.
        if (bundle != null) {
            enterpriseBeanList = bundle.getParcelableArrayList(EXTRA_ENTERPRISE);
        }
    }

    private void initView() {

        returnImageView = (ImageView) findViewById(R.id.img_return);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        returnImageView.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        SelectEnterpriseAdapter adapter  = new SelectEnterpriseAdapter(this, R.layout.login_item_enterprise, enterpriseBeanList);
        adapter.setOnItemClickListener(new QnRecyclerBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View view, Object item, int position) {
                // Items come from enterpriseBeanList, so the cast matches the adapter's data.
                selectedEnterprise = ((EnterpriseBean)item).enterpriseId;
                finish();
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == returnImageView.getId()) {
            selectedEnterprise = 0;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Reset before the default back handling, so any finish() that follows reports 0.
        selectedEnterprise = 0;
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Published before finishing, so the manager already holds the choice, or 0, when this
        // screen closes.
        OpenAccountAuthManager.getInstance().setSelectedEnterpriseId(selectedEnterprise);
        super.finish();
    }
}
