/*
 * Lists a company's products and decides what a tap does from values set after construction. The
 * setters store a page code, a page name, a supplier member id, a company id and an activity id,
 * and onItemClick reads them. A tap does one of three things: it hands the product back to the
 * calling Activity as a result, it opens a feedback-message page with a prefilled form, or it
 * opens the product overview and logs a click chosen by the page code. Each row shows a thumbnail,
 * name, price and minimum order, plus a share button when the share service instance exists.
 */
package android.alibaba.products.searcher.adapter;

import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.activity.ActivityProductOverview;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.searcher.sdk.pojo.CompanySearchProduct;
import android.alibaba.products.service.SNSShareService;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.util.DensityUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.network.util.StringUtil;
import com.alibaba.intl.android.nirvanacoredpl.control.ButtonDPL;
import com.alibaba.intl.android.picture.widget.LoadableImageViewWithBorder;

public class AdapterSearchCompanyProduct extends RecyclerViewBaseAdapter<CompanySearchProduct> implements OnItemClickListener {

    /**
     * Compared in onItemClick against 9921, 9922 and 9923 to pick the tracking category; any other
     * value, including the default 0, logs no event.
     */
    private int mFromPage;
    /**
     * When true, a tap ends the Activity with the product as its result, and this check comes
     * before every other branch.
     */
    private boolean mShouldBackToChatting;
    private String mSupplierMemberId;
    /**
     * Only "get_latest_price" and "get_latest_price_from_chatting" change the tap behaviour; any
     * other value, or null, opens the product overview.
     */
    private String mFromPageByName;
    private String mCompanyId;
    private String mActivityId;
    public AdapterSearchCompanyProduct(Context context, boolean backToChatting) {
        super(context);
        // mContext must be the hosting Activity for the result-returning and feedback branches;
        // with any other Context the tap falls through to the overview branch.
        this.mContext = context;
        this.mShouldBackToChatting = backToChatting;
    }

    public void setFromPage(int fromPage) {
        this.mFromPage = fromPage;
    }

    public void setSupplierMemberId(String supplierMemberId) {
        this.mSupplierMemberId = supplierMemberId;
    }

    public void setFromGLPPage(String glpPage) {
        this.mFromPageByName = glpPage;
    }

    @Override
    public void onItemClick(View view, int position) {
        CompanySearchProduct item = getItem(position);
        // Branch order matters: back-to-chatting wins over the page name, and both result branches
        // need mContext to be an Activity.
        if (this.mShouldBackToChatting && mContext instanceof Activity) {
            // The result carries the name and the long id under "product_name" and "product_id".
            // finish() then returns them to the Activity that started this one.
            final Intent data = new Intent();
            data.putExtra("product_name", item.getProduct_name());
            data.putExtra("product_id", item.getProduct_long_id());
            ((Activity) mContext).setResult(Activity.RESULT_OK, data);
            ((Activity) mContext).finish();
        } else if ("get_latest_price".equals(mFromPageByName) && (mContext instanceof Activity)) {
            try {
                // With a null item no result is set, but the Activity is still finished below and
                // no event is logged.
                if (item != null) {
                    final Intent data = new Intent();
                    // The item's fields are copied into a ProductInfo. It is then serialized to
                    // JSON, so the caller receives it as one string extra, with "_from_page"
                    // marking the source.
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setSummImagePath(item.getDisplayOriginalImgUrl());
                    productInfo.setImage(item.getDisplayOriginalImgUrl());
                    productInfo.setId(item.getProduct_long_id());
                    productInfo.setSubject(item.getProduct_name());
                    productInfo.setFob_price(item.getFob());
                    productInfo.setMinOrderQuantity(item.getMoq());

                    data.putExtra("productInfo", JsonMapper.getJsonString(productInfo));
                    data.putExtra("_from_page", "get_latest_price");
                    ((Activity) mContext).setResult(Activity.RESULT_OK, data);
                }
                ((Activity) mContext).finish();
                if (item != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("CompanyProductFromDetail",
                            "CompanyProduct_Click", "product_id=" + item.getProduct_long_id(), 0);
                }
            } catch (Exception e) {
                // Any exception while building, finishing or tracking is printed and the tap does
                // nothing further.
                e.printStackTrace();
            }
        } else {
            // On success this branch opens the feedback page and returns. If it throws, the
            // exception is printed and control falls through to open the product overview below.
            if ("get_latest_price_from_chatting".equals(mFromPageByName) && (mContext instanceof Activity) && item != null) {
                try {
                    FeedbackMessageForm feedbackForm = new FeedbackMessageForm();
                    feedbackForm.setCompanyId(mCompanyId);
                    // The default message is the first string resource, a space, the product name,
                    // then the second resource, with no separator before it.
                    feedbackForm.setDefaultContent(mContext.getString(R.string.contact_supplier_i_interested_in_your_product) + " "
                            + item.getProduct_name() + mContext.getString(R.string.contact_supplier_glp_default_content));
                    ProductInfo productInfo = new ProductInfo();
                    productInfo.setSummImagePath(item.getDisplayOriginalImgUrl());
                    productInfo.setImage(item.getDisplayOriginalImgUrl());
                    productInfo.setId(item.getProduct_long_id());
                    productInfo.setSubject(item.getProduct_name());
                    productInfo.setFob_price(item.getFob());
                    productInfo.setMinOrderQuantity(item.getMoq());

                    feedbackForm.setProductInfo(productInfo);

                    // The supplier member id and activity id come from the setters and are null if
                    // never set; "list-glp" is a fixed source tag.
                    AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSendFromGLP(mContext, feedbackForm, mSupplierMemberId, mActivityId, "list-glp");
                    ((Activity) mContext).finish();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("CompanyProductFromMessenger",
                            "CompanyProduct_Click", "product_id=" + item.getProduct_long_id(), 0);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Fallback path: open the product overview by long id, then log a click whose category
            // depends on mFromPage.
            if (null != item) {
                final Intent intent = new Intent();
                intent.setClass(getContext(), ActivityProductOverview.class);
                intent.putExtra("_product_id", item.getProduct_long_id());
                mContext.startActivity(intent);
                switch (mFromPage) {
                    case 9921:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MinisiteSearchList ",
                                "Click", "product_id=" + item.getProduct_long_id(), 0);
                        break;
                    case 9922:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MinisiteGroupList  ",
                                "Click", "product_id=" + item.getProduct_long_id(), 0);
                        break;
                    case 9923:
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("MinisiteProductList ",
                                "Click", "product_id=" + item.getProduct_long_id(), 0);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }

    @Override
    public RecyclerViewBaseAdapter.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
        // Every row uses the same layout, whatever viewType is passed.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_company_product_info, null));
    }

    public class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        public LoadableImageViewWithBorder mItemThumb;

        public TextView mItemLabel;

        public View mItemFobLabel;

        public TextView mItemFobPrice;

        public View mItemMinLabel;

        public TextView mItemMinOrder;

        public ButtonDPL mPopularizeBtnDPL;

        public ItemViewHolder(View container) {
            super(container);
        }

        @Override
        protected void createViewHolderAction(View container) {
            mItemThumb = (LoadableImageViewWithBorder) container.findViewById(R.id.id_thumb_item_product_info);
            mItemThumb.init(R.dimen.dimen_home_padding_1_dp, R.color.color_value_c);
            // Here need to set the thumb size, or load hd pic
            int imgSize = DensityUtil.dip2px(mContext, 120);
            mItemThumb.setMaxRequiredHeight(imgSize);
            mItemThumb.setMaxRequiredWidth(imgSize);

            mItemLabel = (TextView) container.findViewById(R.id.id_name_item_product_info);

            mItemFobLabel = container.findViewById(R.id.id_label_price_item_product_info);
            mItemFobPrice = (TextView) container.findViewById(R.id.id_fob_price_item_product_info);

            mItemMinLabel = container.findViewById(R.id.id_label_order_item_product_info);
            mItemMinOrder = (TextView) container.findViewById(R.id.id_mini_order_item_product_info);

            mPopularizeBtnDPL = (ButtonDPL) container.findViewById(R.id.popularize_btn_adapter_search_company_product_info);
            // The button is shown and wired only when the share service singleton exists;
            // otherwise it keeps the visibility set in the layout.
            if(SNSShareService.getInstance()!= null){
                mPopularizeBtnDPL.setVisibility(View.VISIBLE);
                mPopularizeBtnDPL.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            // A tap on the share button shares the product and reports a quick-popularize click.
            // Any other click first asks the share service whether to intercept the detail view,
            // and only falls through to the base class when it is not intercepted.
            if(view.getId() == R.id.popularize_btn_adapter_search_company_product_info){
                if(SNSShareService.getInstance()!= null) {
                    // getRealPosition gives the data index that getItem expects for this holder.
                    CompanySearchProduct item = getItem(getRealPosition());
                    if(item != null) {
                        SNSShareService.getInstance().actionSnsShareProduct(mContext, item);
                        if (SNSShareService.getInstance().mSNSProductTrack != null) {
                            SNSShareService.getInstance().mSNSProductTrack.onClickQuickPopularize(String.valueOf(item.getProduct_long_id()));
                        }
                    }
                }
            } else {
                if(SNSShareService.getInstance() != null && SNSShareService.getInstance().isInterceptProductDetail(mContext, getItem(getRealPosition()))){
                    if (SNSShareService.getInstance().mSNSProductTrack != null) {
                        SNSShareService.getInstance().mSNSProductTrack.onClickDetail(String.valueOf(getItem(getRealPosition()).getProduct_long_id()));
                    }
                } else {
                    super.onClick(view);
                }
            }
        }

        @Override
        public void bindViewHolderAction(int position) {
            CompanySearchProduct item = getItem(position);
            if (null != item) {
                mItemThumb.load(item.getDisplayOriginalImgUrl());

                mItemLabel.setText(item.getProduct_name());
                String fobPrice = item.getFob();
                // An empty price hides the label and the value with INVISIBLE rather than GONE, so
                // they still take up their space in the row.
                if (StringUtil.isEmptyOrNull(fobPrice)) {
                    mItemFobLabel.setVisibility(View.INVISIBLE);
                    mItemFobPrice.setVisibility(View.INVISIBLE);
                } else {
                    mItemFobLabel.setVisibility(View.VISIBLE);
                    mItemFobPrice.setVisibility(View.VISIBLE);
                    SpannableString priceString = new SpannableString(fobPrice);
                    // Text before the last '/' is coloured orange and the unit after it keeps its
                    // colour. For example, in "US $5-10/Piece" the index is 8, so "US $5-10" turns
                    // orange. A price with no '/' or a leading '/' is shown plain.
                    int index = fobPrice.lastIndexOf("/");
                    if (index > 0) {
                        priceString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.orange)),
                                0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mItemFobPrice.setText(priceString);
                    } else {
                        mItemFobPrice.setText(fobPrice);
                    }
                }

                // The minimum order gets the same treatment: it is hidden with INVISIBLE when
                // empty and shown as-is otherwise.
                if (StringUtil.isEmptyOrNull(item.getMoq())) {
                    mItemMinLabel.setVisibility(View.INVISIBLE);
                    mItemMinOrder.setVisibility(View.INVISIBLE);
                } else {
                    mItemMinLabel.setVisibility(View.VISIBLE);
                    mItemMinOrder.setVisibility(View.VISIBLE);
                    mItemMinOrder.setText(item.getMoq());
                }
            }
        }
    }

    public void setCompanyId(String companyId) {
        // Read only by the chatting feedback branch of onItemClick.
        this.mCompanyId = companyId;
    }

    public void setActivityId(String activityId) {
        this.mActivityId = activityId;
    }
}
