/*
 * Shows a product's detail rows in a list. Port, supply ability and payment terms come from the
 * arguments and appear at once; the full product detail is then fetched on the network queue, and
 * its quick detail, packaging and image rows are appended. newInstance stores the four strings in
 * the arguments bundle, onCreate reads them back, and onCreateView builds the first rows, attaches
 * the adapter and starts the load. QuickDetails is the row model: a key and value pair, a row
 * carrying only a section title, or an image row whose value is the URL.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.products.R;
import android.alibaba.products.overview.adapter.AdapterProductQuickDetails;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.ProductDetail;
import android.alibaba.products.overview.sdk.pojo.QuickDetail;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;

import java.util.ArrayList;

public class FragmentProductQuickDetails extends FragmentParentBase{

    private AdapterProductQuickDetails mAdapter;

    private String mProductId;

    /**
     * Any of the four strings may be null. A null or empty port, supply ability or payment terms
     * simply produces no row.
     */
    public static FragmentProductQuickDetails newInstance(String productId, String port, String supplyAbility, String paymentTerms){
        FragmentProductQuickDetails f = new FragmentProductQuickDetails();
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("port", port);
        bundle.putString("supplyAbility", supplyAbility);
        bundle.putString("paymentTerms", paymentTerms);
        f.setArguments(bundle);
        return f;
    }

    private String mPort;
    private String mSupplyAbility;
    private String mPaymentTerms;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new AdapterProductQuickDetails(getActivity());

        Bundle bundle = getArguments();
        // Without arguments all four fields stay null, so no initial rows appear and no load
        // starts.
        if(bundle != null){
            mProductId = bundle.getString("productId");
            mPort = bundle.getString("port");
            mSupplyAbility = bundle.getString("supplyAbility");
            mPaymentTerms = bundle.getString("paymentTerms");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_product_quick_details, container, false);


        RecyclerViewExtended recyclerView = (RecyclerViewExtended)v.findViewById(R.id.recyler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The argument rows are set before the adapter is attached, so they come first and the
        // fetched rows are added after them.
        ArrayList<QuickDetails> rows = buildQuickDetails();

        mAdapter.setArrayList(rows);
        recyclerView.setAdapter(mAdapter);

        // Runs on every onCreateView, so a recreated view triggers another fetch.
        onLoadData();

        return v;
    }



    private void onLoadData(){
        // Without a product id there is no request and reportFullyDisplayed is never called.
        if(!TextUtils.isEmpty(mProductId)){
            Async.on(this, new AsyncContract<ProductDetail>() {
                @Override
                public ProductDetail doJob() throws Exception {
                    return BizProduct.getInstance().productDetail(mProductId);
                }

                @Override
                public void error(Exception e) {
                    // Failure is only reported to the monitor, and the list keeps the argument
                    // rows.
                    AliMonitorConfig.productDetailFailed(mProductId, e.getMessage());
                }

                @Override
                public void result(ProductDetail productDetail) {
                    // A null detail is reported as a failure with no message.
                    if (productDetail != null) {
                        bindQuickDetailControl(productDetail);
                    }else{
                        AliMonitorConfig.productDetailFailed(mProductId, null);
                    }
                }
            }).setPriority(5).fire(Queues.obtainNetworkQueue());
        }
    }

    /**
     * Rows keep the fixed order port, supply ability, payment terms. For example, a port with the
     * other two empty gives one row.
     */
    private ArrayList<QuickDetails> buildQuickDetails(){
        ArrayList<QuickDetails> result = new ArrayList<>();
        if(!TextUtils.isEmpty(mPort)){
            result.add(new QuickDetails(getString(R.string.detail_property_port), mPort, null));
        }
        if (!TextUtils.isEmpty(mSupplyAbility)) {
            result.add(new QuickDetails(getString(R.string.detail_property_supply_ability), mSupplyAbility, null));
        }
        if (!TextUtils.isEmpty(mPaymentTerms)) {
            result.add(new QuickDetails(getString(R.string.detail_property_payment_terms), mPaymentTerms, null));
        }

        return result;
    }

    private void bindQuickDetailControl(ProductDetail productDetail) {
        if (productDetail != null) {
            ArrayList<QuickDetails> listQuickDetails = new ArrayList<>();
            if (productDetail.getQuick_detail() != null && !productDetail.getQuick_detail().isEmpty()) {
                // A row with only the section title comes first, followed by one row per detail.
                listQuickDetails.add(new QuickDetails(null, null, getString(R.string.detail_quick_details)));

                StringBuilder name = new StringBuilder();
                StringBuilder value = new StringBuilder();
                for (int i = 0, size = productDetail.getQuick_detail().size(); i < size; i++){
                    QuickDetail detail = productDetail.getQuick_detail().get(i);
                    // Both builders are reused across iterations, and setLength(0) clears the
                    // previous detail's text.
                    name.setLength(0);
                    name.append(detail.getName());
                    // Appends a colon unless one is already there: "Brand" becomes "Brand:", while
                    // "Brand:" stays as it is.
                    if(!detail.getName().endsWith(":"))
                        name.append(":");
                    value.setLength(0);
                    // Every value gets a leading comma and space, and substring(2) drops the first
                    // pair. Values A and B build ", A, B" and become "A, B"; no values give an
                    // empty string.
                    for (String string : detail.getValue()) {
                        value.append(", ").append(string);
                    }
                    // va holds a String, or a SpannableStringBuilder after the superscript step.
                    // Both are CharSequence, the type the row stores.
                    Object va;
                    if(value.length()>0)
                        va = value.substring(2);
                    else
                        va = "";
                    // When isHasSup is set, a digit 3 is appended as a half-size superscript, so
                    // "2 m" shows as "2 m" with a small raised 3.
                    if(detail.isHasSup()){
                        SpannableStringBuilder builder = new SpannableStringBuilder((String)va);
                        int start = builder.length();
                        builder.append("3");
                        int end = builder.length();
                        builder.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        va = builder;
                    }
                    listQuickDetails.add(new QuickDetails(name.toString(), (CharSequence) va, null));
                }

            }
            // Packaging rows use the same formatting as the quick details above, under their own
            // section title.
            ArrayList<QuickDetail> list2 = productDetail.getPackage_info_list();
            if (list2 != null && !list2.isEmpty()) {
                listQuickDetails.add(new QuickDetails(null, null, getString(R.string.detail_packaging_and_delivery)));
                StringBuilder name = new StringBuilder();
                StringBuilder value = new StringBuilder();
                for (int i = 0, size = list2.size(); i < size; i++){
                    QuickDetail detail = list2.get(i);
                    name.setLength(0);
                    name.append(detail.getName());
                    if(!detail.getName().endsWith(":"))
                        name.append(":");
                    value.setLength(0);
                    for (String string : detail.getValue()) {
                        value.append(", ").append(string);
                    }
                    Object va;
                    if(value.length()>0)
                        va = value.substring(2);
                    else
                        va = "";
                    if(detail.isHasSup()){
                        SpannableStringBuilder builder = new SpannableStringBuilder((String)va);
                        int start = builder.length();
                        builder.append("3");
                        int end = builder.length();
                        builder.setSpan(new SuperscriptSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        builder.setSpan(new RelativeSizeSpan(0.5f), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        va = builder;
                    }
                    listQuickDetails.add(new QuickDetails(name.toString(), (CharSequence) va, null));
                }
            }
            ArrayList<String> imgUrls = productDetail.getPackage_img_urls();
            if(imgUrls != null && !imgUrls.isEmpty()){
                // Each image URL becomes its own row, with the URL as the value and the image flag
                // set.
                for (String url: imgUrls) {
                    QuickDetails details = new QuickDetails(null, url, null);
                    details.setImage(true);
                    listQuickDetails.add(details);
                }
            }

            // New rows are appended after the argument rows already in the adapter.
            // reportFullyDisplayed runs even when nothing was added.
            if (!listQuickDetails.isEmpty()) {
                mAdapter.addArrayList(listQuickDetails);
            }
            reportFullyDisplayed();
        }
    }
    /**
     * The fields are package-private, so code in this package can read them directly as well as
     * through the getters.
     */
    public static class QuickDetails {

        String mKey;
        CharSequence mValue;
        String mSection;
        boolean mImage;
        public QuickDetails(String mKey, CharSequence mValue, String mSection) {
            super();
            this.mKey = mKey;
            this.mSection = mSection;
            this.mValue = mValue;
            // Every row starts as a text row; setImage must be called afterward to make an image
            // row.
            mImage = false;
        }

        public boolean isImage() {
            return mImage;
        }

        public void setImage(boolean image) {
            mImage = image;
        }

        public String getKey() {
            return mKey;
        }

        public void setKey(String key) {
            this.mKey = key;
        }

        public String getSection() {
            return mSection;
        }
        public void setSection(String section) {
            this.mSection = section;
        }
        public CharSequence getValue() {
            return mValue;
        }
        /**
         * setValue takes a String, so a spanned value can only be set through the constructor.
         */
        public void setValue(String value) {
            this.mValue = value;
        }
    }
}
