/*
 * Lets the user pick an express shipping option for an order. The launching intent supplies the
 * express list, a product shipment, a dispatch location and a product unit, and initRuntimeEnv
 * reads them into fields. initBodyControl builds a list with two headers, a package summary built
 * from those fields and a static logistics heading, and then fills the adapter.
 * getShippingPackageView reads the fields, so the extras must be read before the body is built.
 * Tapping a row returns the chosen Express under "_name_shipping_express" with RESULT_OK and
 * finishes the activity.
 */
package android.alibaba.orders.form.activity;

import android.alibaba.orders.R;
import android.alibaba.orders.form.adapter.ExpressShippingAdapter;
import android.alibaba.orders.form.sdk.pojo.TadOrderFormInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * 运送方式
 */
public class TadShippingMethodActivity extends ActivityParentSecondary implements OnItemClickListener{
    private RecyclerViewExtended mRecyclerViewExtended;
    private ExpressShippingAdapter mExpressShippingAdapter;
    private ArrayList<TadOrderFormInfo.Express> mExpressList;
    private TadOrderFormInfo.ProductShipment mProductShipment;
    private String mDispatchLocationName;
    private String mProductUnit;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        // The extras hold parcelable Express objects, so the bundle needs a class loader that can
        // find that class before they are unparcelled.
        intent.setExtrasClassLoader(TadOrderFormInfo.Express.class.getClassLoader());
        mExpressList = intent.getParcelableArrayListExtra("_name_shipping_express_list");
        mProductShipment = intent.getParcelableExtra("_name_shipment");
        mDispatchLocationName = intent.getStringExtra("_name_dispatch_location");
        mProductUnit = intent.getStringExtra("_name_product_unit");
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.id_recycler_view_activity_tad_shipping_method);
        mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(this));
        // The package summary is added first and the logistics heading second, so they appear in
        // that order above the express rows.
        mRecyclerViewExtended.addHeaderView(getShippingPackageView());
        mRecyclerViewExtended.addHeaderView(getLayoutInflater().inflate(R.layout.stuff_logistic_shipping, mRecyclerViewExtended, false));
        mExpressShippingAdapter = new ExpressShippingAdapter(this);
        mExpressShippingAdapter.setOnItemClickListener(this);
        mRecyclerViewExtended.setAdapter(mExpressShippingAdapter);
        mExpressShippingAdapter.setArrayList(mExpressList);

    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_tad_shipping_method;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_shipping);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The tapped Express is handed back to the caller as the activity result, and the screen
        // then closes.
        if(mExpressShippingAdapter != null){
            //更新
            TadOrderFormInfo.Express express = mExpressShippingAdapter.getItem(position);
            Intent intent = new Intent();
            intent.putExtra("_name_shipping_express", express);
            setResult(RESULT_OK, intent);
            finishActivity();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        return false;
    }

    private View getShippingPackageView(){
        View itemView = getLayoutInflater().inflate(R.layout.view_shipping_package, mRecyclerViewExtended, false);
        ImageView iv = (ImageView) itemView.findViewById(R.id.view_shipping_package_iv);
        TextView weightTv = (TextView) itemView.findViewById(R.id.view_shipping_package_weight_tv);
        TextView weightUnitTv = (TextView) itemView.findViewById(R.id.view_shipping_package_weight_unit_tv);
        TextView sizeTv = (TextView) itemView.findViewById(R.id.view_shipping_package_size_tv);
        TextView sizeUnitTv = (TextView) itemView.findViewById(R.id.view_shipping_package_size_unit_tv);
        TextView statusTv = (TextView) itemView.findViewById(R.id.view_shipping_package_status_tv);
        TextView statusDescTv = (TextView) itemView.findViewById(R.id.view_shipping_package_status_desc_tv);
        TextView shipFromTv = (TextView) itemView.findViewById(R.id.view_shipping_package_ship_from_tv);
        TextView shipFromDescTv = (TextView) itemView.findViewById(R.id.view_shipping_package_ship_from_desc_tv);

        // mProductShipment is used without a null check, so the "_name_shipment" extra is
        // required. The weight always gets a KG suffix, so "1.5" shows as "1.5 KG".
        weightTv.setText(mProductShipment.weight);
        weightTv.append(" KG");
        // Without a product unit, the weight and size unit labels and the size value all keep
        // their layout defaults.
        if(!TextUtils.isEmpty(mProductUnit)){
            weightUnitTv.setText(getString(R.string.wholesale_place_order_shipping_method_weight_with_unit)
                    .replace("{unit}", mProductUnit));
            // Volume takes precedence over size. A volume of "120" shows as "120 cm³"; otherwise
            // the size text gets a " cm" suffix. The per-unit label is the same in both branches.
            if(!TextUtils.isEmpty(mProductShipment.volume)){
                sizeTv.setText(mProductShipment.volume);
                sizeTv.append(" cm\u00b3");
                sizeUnitTv.setText(getString(R.string.wholesale_place_order_shipping_method_size_with_unit)
                        .replace("{unit}", mProductUnit));
            }else{
                sizeTv.setText(mProductShipment.size);
                sizeTv.append(" cm");
                sizeUnitTv.setText(getString(R.string.wholesale_place_order_shipping_method_size_with_unit)
                        .replace("{unit}", mProductUnit));
            }
        }

        // The {days} placeholder takes the raw shipmentDate text, so "7" fills in as 7. When
        // shipmentDate is empty, the status line keeps its layout default.
        if(!TextUtils.isEmpty(mProductShipment.shipmentDate)){
            statusTv.setText(getString(R.string.wholesale_place_order_shipping_method_out_days)
                    .replace("{days}", mProductShipment.shipmentDate));
        }
        statusDescTv.setText(R.string.wholesale_place_order_shipping_method_processing_time);

        // The {location} placeholder takes the dispatch location name. When that name is empty,
        // the line keeps its layout default.
        if(!TextUtils.isEmpty(mDispatchLocationName)){
            shipFromTv.setText(getString(R.string.wholesale_place_order_shipping_method_location)
                    .replace("{location}", mDispatchLocationName));
        }
        shipFromDescTv.setText(R.string.wholesale_place_order_shipping_method_place_of_dispatch);
        return itemView;
    }
}
