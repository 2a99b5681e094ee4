/*
 * Shows one product. initRuntimeEnv works out the product id, and initBodyControl finds the views
 * and loads the product on the network queue, finishing at once when there is no id. A loaded
 * product is bound to the views, may add a specification fragment, and is saved to the recently
 * viewed list. A failed or empty load only shows an error toast and leaves the page open.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.products.R;
import android.alibaba.products.overview.fragment.FragmentProductSpecifications;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * A product's page: its picture, title, price, minimum order and supplier, with the
 * specification page below. The product comes in the extra "_product_id" or the query
 * parameter "id". Each product seen is kept in the recently viewed list.
 */
public class ActivityProductOverview extends ActivityParentSecondary {

    /**
     * The same key is used by the screens that open this one.
     */
    private static final String EXTRA_PRODUCT_ID = "_product_id";

    /**
     * Taken from the extra first, then the query parameter "id", then "productId"; it can stay
     * null.
     */
    private String mProductId;

    private LoadableImageView mImageView;
    private TextView mSubjectView;
    private TextView mPriceView;
    private TextView mMinOrderView;
    private TextView mCompanyView;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_product_overview;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mProductId = intent.getStringExtra(EXTRA_PRODUCT_ID);
        Uri data = intent.getData();
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as
        // "mailto:x", hence the hierarchical check.
        if (TextUtils.isEmpty(mProductId) && data != null && data.isHierarchical()) {
            mProductId = data.getQueryParameter("id");
            if (TextUtils.isEmpty(mProductId)) {
                mProductId = data.getQueryParameter("productId");
            }
        }
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mImageView = (LoadableImageView) findViewById(R.id.product_overview_image);
        mSubjectView = (TextView) findViewById(R.id.product_overview_subject);
        mPriceView = (TextView) findViewById(R.id.product_overview_price);
        mMinOrderView = (TextView) findViewById(R.id.product_overview_min_order);
        mCompanyView = (TextView) findViewById(R.id.product_overview_company);
        loadProduct();
    }

    private void loadProduct() {
        // Without an id no request is made and the screen closes.
        if (TextUtils.isEmpty(mProductId)) {
            finish();
            return;
        }
        // The job uses this copy, taken when the load starts.
        final String productId = mProductId;
        showDialogLoading();
        Async.on(this, new Job<ProductContent>() {
            @Override
            public ProductContent doJob() throws Exception {
                return BizProduct.getInstance().productContent(productId, 0, null);
            }
        }).success(new Success<ProductContent>() {
            @Override
            public void result(ProductContent content) {
                // Both outcomes close the loading dialog before checking isFinishing.
                dismissDialogLoading();
                if (isFinishing()) {
                    return;
                }
                // A missing product leaves the views empty.
                if (content == null || content.getProduct() == null) {
                    Toast.makeText(ActivityProductOverview.this, R.string.common_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                bindProduct(content);
            }
        }).error(new Error() {
            @Override
            public void error(Exception e) {
                dismissDialogLoading();
                if (!isFinishing()) {
                    Toast.makeText(ActivityProductOverview.this, R.string.common_error, Toast.LENGTH_SHORT).show();
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    private void bindProduct(ProductContent content) {
        ProductInfo product = content.getProduct();
        // The title field is the fallback when the subject is empty; the result is both the screen
        // title and the subject text.
        String subject = !TextUtils.isEmpty(product.getSubject()) ? product.getSubject() : product.title;
        setActivityNavTitle(subject);
        mSubjectView.setText(subject);

        // The picture is loaded only when either image source is non-empty.
        String image = !TextUtils.isEmpty(product.getSummImagePath()) ? product.getSummImagePath() : product.image;
        if (!TextUtils.isEmpty(image)) {
            mImageView.load(image);
        }

        mPriceView.setText(formatPrice(product));
        // For example, quantity "10" and type "Pieces" give the min-order label, then ": 10
        // Pieces"; with no quantity the row is hidden.
        if (!TextUtils.isEmpty(product.getMinOrderQuantity())) {
            String unit = product.getMinOrderType() != null ? " " + product.getMinOrderType() : "";
            mMinOrderView.setText(getString(R.string.common_min_order) + ": " + product.getMinOrderQuantity() + unit);
            mMinOrderView.setVisibility(View.VISIBLE);
        } else {
            mMinOrderView.setVisibility(View.GONE);
        }
        String companyName = product.getCompany() != null ? product.getCompany().getCompanyName() : null;
        mCompanyView.setText(companyName);
        // The company row is hidden when the name is null or empty.
        mCompanyView.setVisibility(TextUtils.isEmpty(companyName) ? View.GONE : View.VISIBLE);

        if (!TextUtils.isEmpty(product.specificationUrl)) {
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws when the
            // result arrives after the state has been saved.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.product_overview_specification,
                            FragmentProductSpecifications.newInstance(product.specificationUrl))
                    .commitAllowingStateLoss();
        } else {
            findViewById(R.id.product_overview_specification).setVisibility(View.GONE);
        }

        // A product is saved only after a successful bind; ActRecentlyView reads this history.
        BizProduct.getInstance().productRecentlyViewSave(getApplicationContext(), product, content);
    }

    /**
     * "US $1.00 - 2.00 / Piece" from the lower and higher price; the FOB range when those are
     * missing.
     */
    private static String formatPrice(ProductInfo product) {
        String symbol = product.getCurrencySymbol() != null ? product.getCurrencySymbol() : "";
        String low = product.getLowerPrice();
        String high = product.getHigherPrice();
        String unit = product.getPriceUnit();
        // Price and unit all switch to the FOB fields together, and only when both the lower and
        // higher prices are empty.
        if (TextUtils.isEmpty(low) && TextUtils.isEmpty(high)) {
            low = product.fobMinPrice;
            high = product.fobMaxPrice;
            unit = product.fobPriceUnit;
        }
        StringBuilder price = new StringBuilder(symbol);
        if (!TextUtils.isEmpty(low)) {
            price.append(low);
        }
        // A high price equal to the low one is not repeated: low and high "2.00" give "US $2.00".
        // With no low price the dash is left out, so high "3.00" alone gives "US $3.00".
        if (!TextUtils.isEmpty(high) && !high.equals(low)) {
            price.append(TextUtils.isEmpty(low) ? "" : " - ").append(high);
        }
        // The unit suffix is added only when non-empty; with no prices at all, the result is just
        // the symbol.
        if (!TextUtils.isEmpty(unit)) {
            price.append(" / ").append(unit);
        }
        return price.toString();
    }
}
