/*
 * Shows a fixed list of courier companies with their icons and, when one is tapped, opens the
 * detail screen for that company with the tracking number this screen was started with, then
 * closes itself. onCreate fills the name and icon arrays before it attaches the adapter, because
 * the adapter reads both arrays by row position. The expressNo extra is read last and is only used
 * when a row is clicked.
 */
package com.alibaba.icbu.app.seller.activity.express;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.api.RemoteApiClient;

public class ExpressCompanyActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = "ExpressCompanyActivity";
    private String[] companyNames;
    private int[] iconIDs;
    private CompanyAdapter companyAdapter;
    private ListView companyList;
    protected String expressNo;
    private RemoteApiClient remoteApiClient;

    @Override
    protected int getLayoutContent() {
        return R.layout.express_company;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("express_company");
        remoteApiClient = new RemoteApiClient(this);
        setActivityNavTitle(getString(R.string.express_select_company));
        initCompanyData();
        initCompanyView();
        initRuntimeEnv(getIntent());
    }

    private void initCompanyData() {
        // The order here must match iconIDs. getView uses the same index for both arrays and
        // onItemClick uses it for the name, so a new company has to be added at the same index in
        // both.
        companyNames = new String[]{"DHL","UPS", "FedEX","TNT"};
        iconIDs = new int[]{R.drawable.express_icon_dhl, R.drawable.express_icon_ups,
                R.drawable.express_icon_fedex, R.drawable.express_icon_tnt};
    }

    private void initCompanyView() {
        companyList = (ListView) findViewById(R.id.lv_company);
        companyAdapter = new CompanyAdapter();
        companyList.setAdapter(companyAdapter);
        companyList.setOnItemClickListener(this);
    }

    /**
     * expressNo is null when the intent has no such extra, and it is passed on unchanged in
     * onItemClick.
     */
    protected void initRuntimeEnv(Intent intent) {
        expressNo = intent.getStringExtra("expressNo");
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from this list, whose row count is companyNames.length, so it is always a
        // valid index here.
        String company = companyNames[position];
        Intent intent = new Intent(this, ExpressDetailActivity.class);
        intent.putExtra("expressNo", expressNo);
        intent.putExtra("expressCompany", company);
        startActivity(intent);
        // finish() takes this picker off the back stack, so Back from the detail screen does not
        // come back here.
        finish();
    }

    class CompanyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows companyNames only, so iconIDs must be at least as long or
            // getView fails on the extra rows.
            return companyNames.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CompanyHolder holder;
            // A recycled row keeps its holder in the view tag, so the findViewById lookups run
            // once per inflated row.
            if (convertView == null) {
                convertView = View.inflate(ExpressCompanyActivity.this, R.layout.express_item_company, null);
                holder = new CompanyHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.express_remark);
                holder.iv_icon = (ImageView) convertView.findViewById(R.id.express_icon_company);
                convertView.setTag(holder);
            } else {
                holder = (CompanyHolder) convertView.getTag();
            }
            holder.tv_name.setText(companyNames[position]);
            holder.iv_icon.setImageResource(iconIDs[position]);
            return convertView;
        }
    }

    class CompanyHolder {
        private ImageView iv_icon;
        private TextView tv_name;
    }
}
