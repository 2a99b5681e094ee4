/*
 * Shows a preview of a product card before it is sent in a chat. initRuntimeEnv reads the product
 * and the two user ids from the launching intent, initBodyControl fills the preview from that
 * product, and onCreate starts GetCardInfoAsyncTask. The task builds a query from both ids and the
 * product id, fetches card info off the UI thread, and hands the list to updateUI, which
 * overwrites the preview and badge views from the first card. The send button stores the product
 * as recently used, returns it as RESULT_OK and closes the page. Tapping the card opens the card's
 * target page, but only after a loaded card has supplied an action.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.hermes.im.util.BusinessCardUtil;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;

/**
 * <p>
 * Description: 给对方发送产品卡片
 */

@RouteScheme(scheme_host = "po_product_card")
public class ActivityProductCard extends ActivityAtmBase implements View.OnClickListener {
    /**
     * Product passed in under "_NAME_CARD_CONTENT"; initBodyControl, sendCardAction and the
     * background task all read it.
     */
    private ProductSelectProductInfor mProductInfor;
    private LoadableImageView mCountryFlag;
    private ImageView mBlueBuyer;
    private ImageView mGoldSupplierYears;
    private RelativeLayout mGoldSupplierLayout;
    private TextView mCountryCode;
    private Button mSend;
    private String mSelfId;
    private String mTargetId;
    /**
     * Stays null until updateUI finds an action on the first card; onClick only jumps when it is
     * set.
     */
    private String mTargetUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch starts after super.onCreate returns; its result reaches the views only through
        // onPostExecute.
        new GetCardInfoAsyncTask().execute(2, new String[0]);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.hermes_product_card_preview_title);
    }

    @Override
    public String getActivityNavTextLeft() {
        return getString(R.string.common_close);
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_notice;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (getIntent() != null) {
            // The product and both ids come from extras the previous page sets, such as the intent
            // ActivityProductSelect builds with "_self_id", "_target_id" and "_NAME_CARD_CONTENT".
            mProductInfor = (ProductSelectProductInfor)getIntent().getSerializableExtra("_NAME_CARD_CONTENT");
            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_product_card;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        LoadableImageView productIcon = ((LoadableImageView)findViewById(R.id.id_product_item_product_image));
        productIcon.load(mProductInfor.scale_image_url);
        ((TextView)findViewById(R.id.id_product_item_product_name)).setText(mProductInfor.product_name);
        TextView fobPriceView = (TextView)findViewById(R.id.id_product_item_product_fob);
        if (!TextUtils.isEmpty(mProductInfor.fob)) {
            fobPriceView.setVisibility(View.VISIBLE);
            // The price is cut at its last slash, so "US $1-2/Piece" shows "US $1-2"; text with no
            // slash is shown whole.
            if (mProductInfor.fob.lastIndexOf('/') >= 0) {
                fobPriceView.setText(mProductInfor.fob.substring(0, mProductInfor.fob.lastIndexOf('/')));
            } else {
                fobPriceView.setText(mProductInfor.fob);
            }
        } else {
            // A null or empty price hides the price row entirely.
            fobPriceView.setVisibility(View.GONE);
        }

        mBlueBuyer = (ImageView)findViewById(R.id.id_card_image_view);
        mGoldSupplierLayout = (RelativeLayout)findViewById(R.id.id_layout_gold_supplier);
        mGoldSupplierYears = (ImageView)findViewById(R.id.id_gold_year_item_card_info);
        mCountryFlag = (LoadableImageView)findViewById(R.id.id_country_image_view);
        mCountryCode = (TextView)findViewById(R.id.id_country_code_text);
        // All four badge views follow the same config flag here; updateUI may later hide single
        // ones based on the fetched card.
        if (HermesSupportCardConfig.getInstance().ifSupportProduct()) {
            mBlueBuyer.setVisibility(View.VISIBLE);
            mGoldSupplierLayout.setVisibility(View.VISIBLE);
            mCountryFlag.setVisibility(View.VISIBLE);
            mCountryCode.setVisibility(View.VISIBLE);
        } else {
            mBlueBuyer.setVisibility(View.GONE);
            mGoldSupplierLayout.setVisibility(View.GONE);
            mCountryFlag.setVisibility(View.GONE);
            mCountryCode.setVisibility(View.GONE);
        }
        mSend = (Button)findViewById(R.id.id_business_card_send);
        // Only the send button gets a listener here; the card layout's listener is added in
        // updateUI once a target URL is known.
        mSend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.id_business_card_send:
            sendCardAction();
            break;
        case R.id.id_business_card_layout:
            // Guards taps made before any card with an action has loaded.
            if (mTargetUrl != null) {
                AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(ActivityProductCard.this, mTargetUrl);
            }
            break;
        default:
            break;
        }
    }

    /**
     * 发送卡片处理
     */
    public void sendCardAction() {
        Intent data = new Intent();
        // Stores the product as recently used before the result is returned.
        ProductSelectRecentUseManager.getInstance().saveRecentProduct(mProductInfor);
        // The caller gets the long id as a string plus the whole serializable product.
        data.putExtra("productId", String.valueOf(mProductInfor.product_long_id));
        data.putExtra("productInfo", mProductInfor);
        setResult(Activity.RESULT_OK, data);
        finishActivity();
    }

    private void updateUI(ArrayList<BusinessCardInfo> businessCardList) {
        // A null list (any fetch failure) or an empty one leaves the preview from initBodyControl
        // unchanged.
        if (businessCardList != null && !businessCardList.isEmpty()) {
            // Only the first card is used; any others are ignored.
            BusinessCardInfo businessCard = businessCardList.get(0);
            // The image and subtitle are replaced only when non-empty, while the title is always
            // overwritten with the template's value.
            if (!TextUtils.isEmpty(businessCard.getTemplate().getBigImageUrl())) {
                ((LoadableImageView)findViewById(R.id.id_product_item_product_image))
                    .load(businessCard.getTemplate().getBigImageUrl());
            }
            ((TextView)findViewById(R.id.id_product_item_product_name)).setText(businessCard.getTemplate().getTitle());
            if (!TextUtils.isEmpty(businessCard.getTemplate().getSubTitle())) {
                ((TextView)findViewById(R.id.id_product_item_product_fob))
                    .setText(businessCard.getTemplate().getSubTitle());
            }
            if (businessCard.getAction() != null) {
                mTargetUrl = businessCard.getAction().getTargetUrl();
                // Adding the listener here, not in initBodyControl, makes taps on the card do
                // nothing until a target URL exists.
                findViewById(R.id.id_business_card_layout).setOnClickListener(this);
            }

            // With the flag off, the badges keep the GONE state set in initBodyControl.
            if (HermesSupportCardConfig.getInstance().ifSupportProduct()) {
                if (businessCard.getExtraData() != null) {
                    // 金品供应商年限显示
                    if (businessCard.getExtraData().getIsGoldSupplier()) {
                        int joiningYears = businessCard.getExtraData().getJoiningYears();
                        // A gold supplier with zero or fewer years keeps the gold layout visible
                        // but hides the year icon.
                        if (joiningYears > 0) {
                            mGoldSupplierYears.setVisibility(View.VISIBLE);
                            mGoldSupplierYears.setImageResource(BusinessCardUtil.getGoldYearIcon(joiningYears));
                        } else {
                            mGoldSupplierYears.setVisibility(View.GONE);
                        }
                        mGoldSupplierLayout.setVisibility(View.VISIBLE);
                    } else {
                        mGoldSupplierLayout.setVisibility(View.GONE);
                    }

                    // 国旗
                    String countryCode = businessCard.getExtraData().getCountrySimplifiedName();
                    if (!TextUtils.isEmpty(countryCode)) {
                        // The image file name is the lowercased code plus ".gif", so "US" loads
                        // us.gif while the label keeps "US".
                        String flagUrl = "http://is.alicdn.com/images/common/country/s/" + countryCode.toLowerCase()
                            + ".gif";
                        mCountryFlag.setVisibility(View.VISIBLE);
                        mCountryCode.setVisibility(View.VISIBLE);
                        mCountryFlag.load(flagUrl);
                        mCountryCode.setText(countryCode);
                    } else {
                        mCountryFlag.setVisibility(View.GONE);
                        mCountryCode.setVisibility(View.GONE);
                    }
                } else {
                    // Without extra data, the blue buyer and country views are hidden, and the
                    // gold layout keeps its earlier visibility.
                    mBlueBuyer.setVisibility(View.GONE);
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryCode.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Appends "type", "from" and "to" with no leading separator; doInBackground then adds "&id=",
     * giving for example "type=3&from=A&to=B&id=123".
     */
    private StringBuilder addDefaultParams(StringBuilder url) {
        url.append("type=").append(3).append("&").append("from=")
            .append(AccountUtils.getShortUserID(mSelfId)).append("&").append("to=")
            .append(AccountUtils.getShortUserID(mTargetId));
        return url;
    }

    class GetCardInfoAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog is dismissed in onPostExecute, and only when the activity is not
            // finishing.
            showDialogLoading();
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            ArrayList<BusinessCardInfo> returnValue = null;
            // Every exception is printed and ends in a null result, which updateUI treats as no
            // card.
            try {
                StringBuilder url = new StringBuilder();
                url = addDefaultParams(url).append("&").append("id=")
                    .append(String.valueOf(mProductInfor.product_long_id));
                BusinessCardInfoList businessCardInfoList =
                    BizBusinessCard.getInstance().parseCardMessages(url.toString());
                if (businessCardInfoList != null) {
                    returnValue = businessCardInfoList.messageCardInfoList;
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return returnValue;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> businessCardList) {
            // Skips dialog and view work once the activity is finishing, since the result may
            // arrive after the user closed the page.
            if (!isFinishing()) {
                dismissDialogLoading();
                updateUI(businessCardList);
                super.onPostExecute(businessCardList);
            }

        }
    }
}
