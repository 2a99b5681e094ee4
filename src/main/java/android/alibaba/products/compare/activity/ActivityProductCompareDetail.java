/*
 * Shows products side by side, one column each. The list of product ids is read once in
 * initRuntimeEnv and is never null afterwards. initBodyControl fetches each product on the network
 * queue and keeps only those that load. On the main thread it then appends one column per product,
 * in the order of the ids. Each column is a single TextView built by createColumn, and a tap on it
 * opens the product page.
 */
package android.alibaba.products.compare.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Products side by side, one column each: title, price, minimum order and supplier. The ids come
 * in the extra "productIds" or "_name_compare_product_id_list"; a tap on a column opens that
 * product.
 */
public class ActivityProductCompareDetail extends ActivityParentSecondary {

    /**
     * Parent of the columns; it gains one child per product that loaded, so a failed or empty id
     * simply leaves no column.
     */
    private LinearLayout mColumns;
    private ArrayList<String> mProductIds;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_product_compare_detail;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.compare_detail_title);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        if (intent != null) {
            // "productIds" wins; the other extra is read only when this one is absent.
            // ActivityProductCompareList sends "productIds".
            mProductIds = intent.getStringArrayListExtra("productIds");
            if (mProductIds == null) {
                mProductIds = intent.getStringArrayListExtra("_name_compare_product_id_list");
            }
        }
        // An empty list rather than null lets initBodyControl copy it unguarded; with no ids the
        // job returns nothing and no column is added.
        if (mProductIds == null) {
            mProductIds = new ArrayList<>();
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mColumns = (LinearLayout) findViewById(R.id.product_compare_columns);
        // The background job iterates its own copy, not the field.
        final List<String> ids = new ArrayList<>(mProductIds);
        showDialogLoading();
        Async.on(this, new Job<List<ProductInfo>>() {
            @Override
            public List<ProductInfo> doJob() throws Exception {
                List<ProductInfo> products = new ArrayList<>();
                // Products are fetched one at a time on the network queue. An exception for one id
                // is printed and skipped, so the others still show, and the column count can fall
                // below the id count.
                for (String id : ids) {
                    ProductContent content = null;
                    try {
                        content = BizProduct.getInstance().productContent(id, 0, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (content != null && content.getProduct() != null) {
                        products.add(content.getProduct());
                    }
                }
                return products;
            }
        }).success(new Success<List<ProductInfo>>() {
            @Override
            public void result(List<ProductInfo> products) {
                // The loading dialog is closed before the isFinishing check, so it is dismissed
                // even when the screen is going away.
                dismissDialogLoading();
                if (!isFinishing() && products != null) {
                    for (ProductInfo product : products) {
                        mColumns.addView(createColumn(product));
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private View createColumn(final ProductInfo product) {
        // Sizes are in dp, converted with the screen density and truncated by the cast: at density
        // 2.0 the padding is 24 px and the width 320 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        int width = (int) (160 * getResources().getDisplayMetrics().density);
        TextView column = new TextView(this);
        column.setPadding(padding, padding, padding, padding);
        StringBuilder text = new StringBuilder();
        // The text is subject, price, minimum order and company, in that order, each followed by a
        // blank line when present. For example, symbol "US $", lower "1.00" and higher "2.00" give
        // "US $1.00 - 2.00".
        text.append(product.getSubject() != null ? product.getSubject() : "").append("\n\n");
        String symbol = product.getCurrencySymbol() != null ? product.getCurrencySymbol() : "";
        if (!TextUtils.isEmpty(product.getLowerPrice()) || !TextUtils.isEmpty(product.getHigherPrice())) {
            text.append(symbol).append(product.getLowerPrice() != null ? product.getLowerPrice() : "");
            if (!TextUtils.isEmpty(product.getHigherPrice())) {
                text.append(" - ").append(product.getHigherPrice());
            }
            text.append("\n\n");
        }
        // The minimum-order line appears only when a quantity is set; its unit follows after a
        // space only when non-null.
        if (!TextUtils.isEmpty(product.getMinOrderQuantity())) {
            text.append(getString(R.string.common_min_order)).append(": ").append(product.getMinOrderQuantity());
            if (product.getMinOrderType() != null) {
                text.append(' ').append(product.getMinOrderType());
            }
            text.append("\n\n");
        }
        if (product.getCompany() != null && product.getCompany().getCompanyName() != null) {
            text.append(product.getCompany().getCompanyName());
        }
        column.setText(text.toString());
        // A fixed width keeps every column the same size whatever its text length.
        column.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT));
        column.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "_product_id" is the extra ActivityProductOverview reads first.
                Intent intent = new Intent(ActivityProductCompareDetail.this, ActivityProductOverview.class);
                intent.putExtra("_product_id", product.getId());
                startActivity(intent);
            }
        });
        return column;
    }
}
