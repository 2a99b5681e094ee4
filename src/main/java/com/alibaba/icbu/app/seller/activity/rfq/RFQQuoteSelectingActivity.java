/*
 * Single-choice picker that edits the shared RFQQuoteModel singleton. The ACTION extra selects the
 * list: quantity units, payment methods or the model's radio box component. The list marks the
 * current index with a check drawable. A tap writes the tapped position back to the model and
 * finishes. Callers read the choice from the model, and only radio box mode also returns
 * RESULT_OK.
 */
package com.alibaba.icbu.app.seller.activity.rfq;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.rfq.component.RadioBoxComponent;

public class RFQQuoteSelectingActivity extends BaseActivity {
    /**
     * 页面类型：数目单位／付款方式／单选框组件
     */
    public static final String ACTION                   = "_TAG_ACTION";

    /**
     * 数目单位
     */
    public static final String SELECT_PIECE             = "_PIECES";

    /**
     * 付款方式
     */
    public static final String SELECT_PAYMENT           = "_PAYMENTS";

    /**
     * 单选框组件
     */
    public static final String SELECT_COMPONENT_RADIOBOX = "_component_radiobox";

    private String             action;

    private RFQQuoteModel      model;

    @Override
    protected int getLayoutContent() {
        return R.layout.rfq_quote_selecting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.getIntent() == null) {
            this.finish();
            return;
        }

        // The singleton is shared with the caller, so writes made here are what the caller sees
        // after this activity ends.
        this.model = RFQQuoteModel.getInstance();
        this.action = this.getIntent().getStringExtra(ACTION);

        // -1 marks no row, which happens if the model reports no current choice.
        int selectIndex = -1;
        String[] contents = null;

        if (SELECT_PIECE.equals(this.action)) {
            contents = this.model.getQuantityUnits();
            selectIndex = this.model.getQuantityUnitIndex();
            this.setActivityNavTitle(this.getResources().getString(R.string.rfq_quote_unit));
        }
        else if (SELECT_PAYMENT.equals(this.action)) {
            contents = this.model.getPayments();
            selectIndex = this.model.getPaymentIndex();
            this.setActivityNavTitle(this.getResources().getString(R.string.rfq_quote_payment_method));
        }
        else if(SELECT_COMPONENT_RADIOBOX.equals(this.action)) {
            RadioBoxComponent radioBoxComponent = this.model.getRadioBox();
            // The component's list is copied into an array for ArrayAdapter; row order and indexes
            // match the list.
            contents = radioBoxComponent.getContents().toArray(new String[0]);
            selectIndex = radioBoxComponent.getSelectIndex();
            this.setActivityNavTitle(radioBoxComponent.getTitle());
        }

        // A missing or unknown ACTION leaves contents null and closes the picker with no change.
        if (contents == null) {
            this.finish();
            return;
        }

        // A final copy is needed for the anonymous adapter to capture.
        final int selectedIndex = selectIndex;
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.rfq_quote_selecting_item, contents) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View rlt = super.getView(position, convertView, parent);
                // The mark is only applied when the row view is a TextView. With selectedIndex 2,
                // the third row gets rfq_selected at its right end and every other row gets 0,
                // which also clears the mark on reused views.
                if (rlt instanceof TextView) {
                    ((TextView) rlt).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            position == selectedIndex ? R.drawable.rfq_selected : 0, 0);
                }
                return rlt;
            }

        };

        ListView listView = (ListView) this.findViewById(R.id.rfq_quote_selecting_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array shown in the list, so the stored index
                // matches what the user tapped.
                if (SELECT_PIECE.equals(RFQQuoteSelectingActivity.this.action)) {
                    RFQQuoteSelectingActivity.this.model.setQuantityUnitIndex(position);
                }
                else if (SELECT_PAYMENT.equals(RFQQuoteSelectingActivity.this.action)) {
                    RFQQuoteSelectingActivity.this.model.setPaymentIndex(position);
                }
                else if(SELECT_COMPONENT_RADIOBOX.equals(RFQQuoteSelectingActivity.this.action)) {
                    RFQQuoteSelectingActivity.this.model.getRadioBox().setSelectIndex(position);
                    // Only radio box mode sets RESULT_OK; the other modes finish with the default
                    // result, RESULT_CANCELED, even after storing a choice.
                    RFQQuoteSelectingActivity.this.setResult(Activity.RESULT_OK);
                }
                RFQQuoteSelectingActivity.this.finish();
            }

        });
    }

    @Override
    public void onRefresh() {
    }

}
