/*
 * Displays a read-only list of quotation records passed in the intent, under the text of the
 * "title" extra. Each record from the serializable "content" extra is copied into an
 * RFQQuoListitem and added to the RFQQuoListAdapter's list. Nothing is fetched from the network,
 * and the refresh callback does nothing.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.RFQQuotationRecordEntity;
import com.alibaba.icbu.app.seller.util.StringUtil;

import java.util.ArrayList;

public class RFQQuoRecord extends BaseActivity {

    private final static String TAG = "RFQQuoRecord";
    private ListView quo_record_list;
    private TextView quorecord_title;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quorecord;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createPage("rfq_quo_record");

        initTitle();
        quorecord_title = (TextView) findViewById(R.id.quorecord_title);
        String title = getIntent().getStringExtra("title");
        quorecord_title.setText(title);
        initList();
    }

    @Override
    public void onRefresh() {

    }

    private void initTitle() {
        setActivityNavTitle(this.getResources().getString(R.string.quo_record));
    }

    /**
     * A missing content extra gives an empty list. An exception from a wrong extra type or from a
     * bad record ends the copying and is caught, which keeps the rows added so far.
     */
    private void initList() {
        quo_record_list = (ListView) findViewById(R.id.quo_record_list);
        quo_record_list.setAdapter(new RFQQuoListAdapter(RFQQuoRecord.this));
        try {
            @SuppressWarnings("unchecked")
            ArrayList<RFQQuotationRecordEntity> quoData = (ArrayList<RFQQuotationRecordEntity>) getIntent()
                .getSerializableExtra("content");
            for (int i = 0; quoData != null && (i < quoData.size()); i++) {

                RFQQuotationRecordEntity entity = quoData.get(i);
                RFQQuoListitem temp = new RFQQuoListitem();
                // paidJoinYear is turned into text, and buyerReaction becomes an empty string when
                // StringUtil.isNull reports it.
                temp.setQuo_years(String.valueOf(entity.paidJoinYear));
                temp.setQuo_time_quoted(entity.timeQuoted);
                temp.setQuo_location(entity.Location);
                temp.setQuo_company(entity.companyName);
                temp.setQuo_bs_type(entity.businessType);
                temp.setQuo_reaction(StringUtil.isNull(entity.buyerReaction) ? "" : entity.buyerReaction);
                ((RFQQuoListAdapter) quo_record_list.getAdapter()).getLists().add(temp);
            }

        } catch (Exception e) {}

    }
}
