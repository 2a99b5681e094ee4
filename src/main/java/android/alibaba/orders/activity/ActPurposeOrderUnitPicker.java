/*
 * Lets the user pick a quantity unit from a list loaded off the main thread. initBodyControl binds
 * the adapter and starts the load behind a loading dialog. When the result arrives, the unit
 * labels fill the adapter, and the label passed in the _NAME_PRICE_UNIT extra is marked as picked.
 * Tapping a non-empty label that is not a group returns it under the same key with RESULT_OK and
 * finishes. A new intent delivered to a running instance re-marks the picked label.
 */
package android.alibaba.orders.activity;

import android.alibaba.orders.AppConstants.IntentExtrasNamesConstants;
import android.alibaba.orders.R;
import android.alibaba.orders.adapter.AdapterRfqUnit;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.BuyingRequestQuantityUnit;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.intl.android.network.util.StringUtil;

import java.util.ArrayList;

public class ActPurposeOrderUnitPicker extends ActivityParentSecondary implements AdapterView.OnItemClickListener {

    protected ListView listView;
    private AdapterRfqUnit adapter;

    @Override
    public int getLayoutContent() {
        return R.layout.layout_activity_buying_request_unit_picker;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.rfq_select_unit_title);
    }

    @Override
    protected void initBodyControl() {

        listView = (ListView) findViewById(R.id.id_list_activity_buying_request_unit_picker);
        adapter = new AdapterRfqUnit(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        fillRecommendedUnits();
    }

    private void fillRecommendedUnits() {
        Intent intent = getIntent();
        String pickedUnitLabel = intent.getStringExtra(IntentExtrasNamesConstants._NAME_PRICE_UNIT);
        adapter.setPickedUnit(pickedUnitLabel);
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String label = (String) parent.getItemAtPosition(position);
        // Empty labels and labels the adapter treats as groups are ignored, and the screen stays
        // open. Only a real unit ends the pick.
        if (!StringUtil.isEmptyOrNull(label) && !adapter.isGroup(label)) {
            Intent intent = new Intent();
            intent.putExtra(IntentExtrasNamesConstants._NAME_PRICE_UNIT, label);
            setResult(RESULT_OK, intent);

            finish();
        }

    }

    private void loadData() {

        showDialogLoading();

        // The contract is declared with a raw type while the anonymous class is generic, which is
        // why the unchecked warning is suppressed.
        @SuppressWarnings("unchecked") final AsyncContract contract = new AsyncContract<ArrayList<BuyingRequestQuantityUnit>>() {


            @Override
            public void error(Exception e) {
                dismissDialogLoading();
                //ignore
            }

            @Override
            public ArrayList<BuyingRequestQuantityUnit> doJob() throws Exception {
                // Runs on the network queue given to fire below, not on the UI thread.
                ArrayList<BuyingRequestQuantityUnit> units = BizTradeAssurance.getInstance().purposeOrderQuantityUnits();

                return units;
            }

            @Override
            public void result(ArrayList<BuyingRequestQuantityUnit> units) {
                // Skips all UI work if the activity is already closing. The loading dialog is then
                // left for the activity's teardown.
                if (isFinishing()) {
                    return;
                }

                dismissDialogLoading();

                ArrayList<String> labels = new ArrayList<String>();
                // A null result gives an empty label list rather than an error. Labels keep the
                // service's order, so units ["kg","box"] show as kg then box.
                if (units != null) {
                    for (BuyingRequestQuantityUnit unit : units) {
                        labels.add(unit.label);
                    }
                }


                adapter.setArrayList(labels);
                // The intent is read at result time, so a label delivered through onNewIntent
                // during the load is the one marked.
                Intent intent = getIntent();
                String selectedLabel = intent.getStringExtra(IntentExtrasNamesConstants._NAME_PRICE_UNIT);
                adapter.setPickedUnit(selectedLabel);
                adapter.notifyDataSetChanged();


            }
        };

        Async.on(this, contract).fire(Queues.obtainNetworkQueue());
    }

}
