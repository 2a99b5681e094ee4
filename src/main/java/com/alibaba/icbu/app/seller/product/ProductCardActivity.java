/*
 * Previews a product card before it is sent in a chat and returns the chosen product to the
 * caller. initRuntimeEnv reads the product and both user ids from the intent. initBodyControl
 * fills the views from that local product data. The GetCardInfoAsyncTask started in onCreate
 * fetches the server's card for the product, and updateUI then overwrites the image, title and
 * subtitle, and adds the supplier badge, country flag and tap target. The view setup, the
 * background task and sendCardAction all dereference mProductInfor, so the intent has to carry it.
 * Pressing send returns the product as RESULT_OK data and closes the screen.
 */
package com.alibaba.icbu.app.seller.product;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesSupportCardConfig;
import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.sdk.biz.BizBusinessCard;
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

import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.product.pojo.ProductSelectProductInfor;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;

/**
 * Registers this screen under a route scheme host so the router can open it.
 */
@RouteScheme(scheme_host = "po_product_card")
public class ProductCardActivity extends ActivityAtmBase implements View.OnClickListener{
    
    /**
     * Product passed in the "_NAME_CARD_CONTENT" extra. It supplies the local preview, the id for
     * the request and the result data.
     */
    private ProductSelectProductInfor mProductInfor;
    /**
     * Chat ids from the intent, converted to short user ids for the from and to request
     * parameters.
     */
    private String mSelfId;
    private String mTargetId;
    private String mSendText;
    private Button mSend;
    private ImageView mBlueBuyer;
    private RelativeLayout mGoldSupplierLayout;
    private ImageView mGoldSupplierYears;
    private LoadableImageView mCountryFlag;
    private TextView mCountryCode;
    /**
     * Link taken from the server card's action. It stays null until updateUI sets it, and tapping
     * the card does nothing while it is null.
     */
    private String mTargetUrl;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Starts the card fetch right after base creation; the results are applied in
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
        Intent intent = getIntent();
        if (intent != null) {
            mProductInfor = (ProductSelectProductInfor) getIntent().getSerializableExtra("_NAME_CARD_CONTENT");
            mSelfId = getIntent().getStringExtra("_self_id");
            mTargetId = getIntent().getStringExtra("_target_id");
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_product_card;
    }
    
    @Override
    protected void initBodyControl(){
        super.initBodyControl();
        // Optional label for the send button; an empty extra keeps the layout's default text.
        mSendText = getIntent().getStringExtra("sendText");
        LoadableImageView imageView = (LoadableImageView) findViewById(R.id.id_product_item_product_image);
        imageView.load(mProductInfor.scale_image_url);
        TextView productTitle = ((TextView)findViewById(R.id.id_product_item_product_name));
        productTitle.setText(mProductInfor.product_name);
        TextView fobTextView = ((TextView)findViewById(R.id.id_product_item_product_fob));
        if (!TextUtils.isEmpty(mProductInfor.fob)) {
            fobTextView.setVisibility(View.VISIBLE);
            // Cuts the FOB text at its last slash, so "US $5-10 / Piece" shows as "US $5-10 " with
            // the trailing space kept. Text without a slash is shown whole.
            if (mProductInfor.fob.lastIndexOf('/') >= 0) {
                fobTextView.setText(mProductInfor.fob.substring(0, mProductInfor.fob.lastIndexOf('/')));
            } else {
                fobTextView.setText(mProductInfor.fob);
            }
        } else {
            fobTextView.setVisibility(View.GONE);
        }
        mBlueBuyer = (ImageView)findViewById(R.id.id_card_image_view);
        mGoldSupplierLayout = ((RelativeLayout)findViewById(R.id.id_layout_gold_supplier));
        mGoldSupplierYears = (ImageView)findViewById(R.id.id_gold_year_item_card_info);
        mCountryFlag = ((LoadableImageView)findViewById(R.id.id_country_image_view));
        mCountryCode = (TextView)findViewById(R.id.id_country_code_text);
        // A global config flag decides whether the badge, gold supplier area and country views
        // exist at all. updateUI can hide them further.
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
        mSend = ((Button)findViewById(R.id.id_business_card_send));
        mSend.setOnClickListener(this);
        if (!TextUtils.isEmpty(mSendText)) {
            mSend.setText(mSendText);
        }
    }
    
    @Override
    public void onClick(View view) {
        int id = view.getId();
        
        if (id == R.id.id_business_card_send) {
            sendCardAction();
        } else if (id == R.id.id_business_card_layout){
            // This branch is reachable only after updateUI has attached the listener to the card
            // layout.
            if (mTargetUrl != null) { 
                AliSourcingHermesRouteImpl.getInstance().jump2HybridH5(ProductCardActivity.this, mTargetUrl);
            }
        }
    }

    public void sendCardAction() {
        Intent intent = new Intent();
        // A product becomes recently used only when it is sent, not when it is merely previewed.
        ProductSelectRecentUseManager.getInstance().saveRecentProduct(mProductInfor);//点击发送才算最近使用，所以写在这里
        // The product id is sent as a string of product_long_id. It goes alongside the
        // serializable product, its JSON form and the target URL, which is added only when
        // non-empty.
        intent.putExtra("productId", String.valueOf(mProductInfor.product_long_id));
        intent.putExtra("productInfo", mProductInfor);
        if (mProductInfor != null) {
            intent.putExtra("productInfoJson", JSON.toJSONString(mProductInfor));
        }
        if (!TextUtils.isEmpty(mTargetUrl)) {
            intent.putExtra("productInfoTargetUrl", mTargetUrl);
        }
        // The caller reads these extras from the RESULT_OK intent once the activity finishes.
        setResult(Activity.RESULT_OK, intent);
        finishActivity();
    }
    
    class GetCardInfoAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            ArrayList<BusinessCardInfo> result = null;
            BusinessCardInfoList cardInfo = null;
            try {
                StringBuilder postStr = new StringBuilder();
                postStr = addDefaultParams(postStr);
                postStr.append("&").append("id").append("=").
                append(String.valueOf(mProductInfor.product_long_id));
                cardInfo = BizBusinessCard.getInstance().parseCardMessages(postStr.toString());
                if (cardInfo != null) {
                    result = cardInfo.messageCardInfoList;
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
               e.printStackTrace();
            }
            return result;// 将结果返回，方便在onPostExecute中对返回结果操作(主线程中)
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> result) {
            // If the activity is finishing, both the dialog dismissal and the UI update are
            // skipped, so views of a closing screen are never touched.
            if (!isFinishing()) {
                dismissDialogLoading();
            } else {//异步任务，防止此时页面已经退出。阻止handler刷新；
                return;
            }
            updateUI(result);
            super.onPostExecute(result);
        }
    }
    
    private void updateUI(ArrayList<BusinessCardInfo> cards) {
        // A null or empty list leaves the preview from initBodyControl unchanged; only the first
        // card is used.
        if (cards != null && !cards.isEmpty()) {
            BusinessCardInfo card = cards.get(0);
            if (!TextUtils.isEmpty(card.getTemplate().getBigImageUrl())) {
                LoadableImageView imageView = (LoadableImageView) findViewById(R.id.id_product_item_product_image);
                imageView.load(card.getTemplate().getBigImageUrl());
            }
            TextView productTitle = ((TextView)findViewById(R.id.id_product_item_product_name));
            // The title is always replaced, while the image and subtitle are replaced only when
            // the server values are non-empty.
            productTitle.setText(card.getTemplate().getTitle());
            if (!TextUtils.isEmpty(card.getTemplate().getSubTitle())) {
                TextView fobTextView = ((TextView)findViewById(R.id.id_product_item_product_fob));
                fobTextView.setText(card.getTemplate().getSubTitle());
            }
            if (card.getAction() != null) {
                // Stores the card's link and makes the card area tappable, which routes to
                // onClick.
                mTargetUrl = card.getAction().getTargetUrl();
                findViewById(R.id.id_business_card_layout).setOnClickListener(this);
            }
            if (HermesSupportCardConfig.getInstance().ifSupportProduct()) {
                if (card.getExtraData() != null) {
                    // For a gold supplier, the years icon comes from BusinessCardUtil when the
                    // years are above 0. With 0 or fewer the icon is hidden but the gold supplier
                    // area stays visible.
                    if (card.getExtraData().getIsGoldSupplier()) {
                        int years = card.getExtraData().getJoiningYears();
                        if (years > 0) {
                            mGoldSupplierYears.setVisibility(View.VISIBLE);
                            mGoldSupplierYears.setImageResource(BusinessCardUtil.getGoldYearIcon(years));
                        } else {
                            mGoldSupplierYears.setVisibility(View.GONE);
                        }
                        mGoldSupplierLayout.setVisibility(View.VISIBLE);
                    } else {
                        mGoldSupplierLayout.setVisibility(View.GONE);
                    }
                    String countryCode = card.getExtraData().getCountrySimplifiedName();
                    if (!TextUtils.isEmpty(countryCode)) {
                        // Flag image address built from the lower-cased country code, while the
                        // code itself is shown unchanged.
                        String countryFlag = "http://is.alicdn.com/images/common/country/s/" + countryCode.toLowerCase() + ".gif";
                        mCountryFlag.setVisibility(View.VISIBLE);
                        mCountryCode.setVisibility(View.VISIBLE);
                        mCountryFlag.load(countryFlag);
                        mCountryCode.setText(countryCode);
                    } else {
                        mCountryFlag.setVisibility(View.GONE);
                        mCountryCode.setVisibility(View.GONE);
                    }
                } else {
                    // Without extra data the buyer badge, flag and code are hidden. The gold
                    // supplier area keeps the visibility set in initBodyControl.
                    mBlueBuyer.setVisibility(View.GONE);
                    mCountryFlag.setVisibility(View.GONE);
                    mCountryCode.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Writes the type, from and to pairs and returns the same builder, so the caller can append
     * "&id=".
     */
    private StringBuilder addDefaultParams(StringBuilder postStr) {
        postStr.append("type");// type
        postStr.append("=").append(3);
        postStr.append("&").append("from").append("=")
            .append(AccountUtils.getShortUserID(mSelfId));// from
        postStr.append("&").append("to").append("=")
            .append(AccountUtils.getShortUserID(mTargetId));// to
        return postStr;
    }
}
