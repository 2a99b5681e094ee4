/*
 * Shows a product's specifications and quick details in two swipeable tabs, with a footer that
 * contacts the supplier, opens chat or opens a buy-now dialog, depending on whether the product
 * carries wholesale market data. initRuntimeEnv reads the product id and serialized content from
 * the launching intent, finishes the activity if either is missing, and builds the two tab
 * fragments. initBodyControl returns early without that data; otherwise it wires tabs, pager and
 * footer, then starts an inventory fetch for the selected country. Actions that need an account
 * either run at once or open sign-in with a request code, and onActivityResult resumes them on
 * RESULT_OK. If the user was signed out on entry and is signed in on a later resume, content and
 * inventory are reloaded, and the buy button is recomputed from stock against the minimum order
 * quantity.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.overview.fragment.FragmentProductQuickDetails;
import android.alibaba.products.overview.fragment.FragmentProductSpecifications;
import android.alibaba.products.overview.sdk.api.ApiProduct;
import android.alibaba.products.overview.sdk.api.ApiProduct_ApiWorker;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.ImageInfo;
import android.alibaba.products.overview.sdk.pojo.MobilePlacesInfo;
import android.alibaba.products.overview.sdk.pojo.PlaceInventoryInfoEntity;
import android.alibaba.products.overview.sdk.pojo.ProductContent;
import android.alibaba.products.overview.ui.buynow.dialog.MultiSkuDialog;
import android.alibaba.products.overview.ui.buynow.view.BuyNowView;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.util.ScreenSizeUtil;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.AsyncContract;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.intl.android.rate.base.RateInterface;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the buy-now dialog's login checker, so purchases are gated behind sign-in, and as the
 * single click listener for every footer button in both layouts.
 */
public class ActivityProductItemDetails extends ActivityParentSecondary implements BuyNowView.LoginChecker, View.OnClickListener {
    /**
     * Request codes handed to the sign-in page; onActivityResult maps each back to its action
     * (doContactSupplier, doChatNow).
     */
    public static final int REQUEST_CONTACT_SUPPLIER = 4001;
    public static final int REQUEST_CHAT_NOW = 4002;
    private ApiProduct apiProduct;
    private String mProductId;
    /**
     * Set from the intent and replaced only through bindProductContentAction; a null value ends
     * the activity in initRuntimeEnv.
     */
    private ProductContent mProductContent;
    /**
     * Assigned only in the wholesale float layout; in the plain footer layout it stays null, so
     * enableBuyNow and disableBuyNow do nothing.
     */
    private TextView mBuyTv = null;
    private String mAlgorithmId;
    private String mSceneryId;
    private String mH5ActivityId;
    /**
     * Read from the "_name_index" extra and clamped into the tab range in initBodyControl.
     */
    private int mDefaultTab;
    /**
     * Built once by getAnalyticsTrackPageEnterParams and then reused, so ids changed later are not
     * reflected.
     */
    private TrackMap mTrackParams;
    /**
     * Inventory for the selected country; stays null until a fetch returns a non-null result, and
     * while null checkInventoryValiable falls back to the product's own stock.
     */
    private PlaceInventoryInfoEntity mEntity;
    /**
     * The first place entry flagged as selected; when null, getSelectCountryName returns "CN".
     */
    private MobilePlacesInfo mCurrentPlaceInfo = null;
    private MultiSkuDialog mBuyNowDialog;
    /**
     * True when no account was signed in on entry; onResume uses it to reload exactly once after
     * sign-in, and it is saved across instance-state restores.
     */
    private boolean mNeedReumeCheckLogin = false;

    private TabLayout mTabLayout;
    private ViewPager mPager;
    private ArrayList<Fragment> mFragments;
    private PagerAdapter mPagerAdapter;
    private TabLayout.TabLayoutOnPageChangeListener mTabLayoutOnPageChangeListener;

    public ActivityProductItemDetails() {
        apiProduct = new ApiProduct_ApiWorker();
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.knock_detail_item_specifications);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_product_item_details;
    }

    @Override
    public boolean isNavIconLeftBack() {
        return false;
    }

    @Override
    protected int getAppbarLayout() {
        return R.layout.appbar_with_tab;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        // initRuntimeEnv may already have finished the activity for missing content or id; the
        // guard keeps the views below from being built over that missing data.
        if (mProductContent == null || TextUtils.isEmpty(mProductId))
            return;

        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tab order must match mFragments and the analytics switch below: index 0 is
        // specifications, index 1 is quick details.
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.common_specifications));
        mTabLayout.addTab(mTabLayout.newTab().setText(R.string.common_quick_details));

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        ViewStub stub = (ViewStub) findViewById(R.id.id_buttons_view_stub);
        // Clamps an out-of-range index, e.g. "_name_index" 5 with 2 tabs, or -1, both become 0.
        if (mDefaultTab >= mTabLayout.getTabCount() || mDefaultTab < 0) {
            mDefaultTab = 0;
        }

        if (mDefaultTab != 0) {
            // Selection is posted to the UI thread so it runs after the tabs and pager set up
            // here; the isFinishing check skips it for an activity already closing.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing())
                    	mTabLayout.getTabAt(mDefaultTab).select();
                }
            });
        }

        // A non-null marketProductView picks the wholesale float bar with chat and buy-now
        // buttons; otherwise the footer gets contact supplier on the left and chat on the right.
        if(mProductContent.marketProductView != null) {
            stub.setLayoutResource(R.layout.view_product_wholesale_float_view);
            View view=stub.inflate();
            view.findViewById(R.id.id_chat_float_view).setOnClickListener(this);
            mBuyTv=(TextView)view.findViewById(R.id.id_buy_now_float_view);
            mBuyTv.setOnClickListener(this);

        }else{
            stub.setLayoutResource(R.layout.view_product_overview_footer_bar);
            View view=stub.inflate();
            // 联系卖家
            view.findViewById(R.id.footer_view_left).setOnClickListener(this);
            // 在线聊天
            view.findViewById(R.id.footer_view_right).setOnClickListener(this);
        }

         // Keeps the tab indicator in step with swipes and logs one event per page; positions
         // other than 0 and 1 log nothing.
         mTabLayoutOnPageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(mTabLayout){
             @Override
             public void onPageSelected(int position) {
                 super.onPageSelected(position);
                 switch (position){
                     case 0:
                         AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Specifications", "", 0);
                         break;
                     case 1:
                         AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "quick_details", "", 0);
                         break;
                 }
             }
         };
        // Pager-to-tab sync here, tab-to-pager sync on the next line; the listener is kept in a
        // field so onDestroy can detach it.
        mPager.addOnPageChangeListener(mTabLayoutOnPageChangeListener);
        mTabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mPager));

        // The result may switch the buy button to sold out once inventory for the selected country
        // arrives.
        asyncFetchPlaceInventoryInfo(); // load partial data
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        // Only non-empty values become keys, e.g. product id "123" and scenery id "s" give a map
        // with just product_id and scenery_id.
        if (mTrackParams == null) {
            TrackMap map = new TrackMap();
            if (!TextUtils.isEmpty(mProductId)) {
                map.put("product_id", mProductId);
            }

            if (!TextUtils.isEmpty(mAlgorithmId)) {
                map.put("algorithm_id", mAlgorithmId);
            }
            if (!TextUtils.isEmpty(mSceneryId)) {
                map.put("scenery_id", mSceneryId);
            }
            if(!TextUtils.isEmpty(mH5ActivityId)) {
                map.put("activity_id", mH5ActivityId);
            }
            mTrackParams = map;
        }
        return mTrackParams;
    }

    @Override
    public void onDestroy() {
        // mPager stays null when initBodyControl returned early, hence the check.
        if(mPager != null)
            mPager.removeOnPageChangeListener(mTabLayoutOnPageChangeListener);
        // The dialog exists only if buy now was tapped at least once.
        if(mBuyNowDialog != null)
            mBuyNowDialog.onDestory();
        super.onDestroy();
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // Records the sign-in state on entry so onResume can tell whether the user signed in
        // meanwhile.
        if(!MemberInterface.getInstance().hasAccountLogin()) {
            mNeedReumeCheckLogin = true;
        }else {
            mNeedReumeCheckLogin = false;
        }

        mProductId = getIntent().getStringExtra("_product_id");
        mProductContent = (ProductContent) getIntent().getSerializableExtra("_product_content");

        // Without content nothing below can be filled in, so the activity closes and the remaining
        // fields stay unset.
        if (mProductContent == null) {
            finishActivity();
            return;
        }

        // Stores the content and evaluates buy availability through checkInventoryValiable.
        this.bindProductContentAction(mProductContent);

        if(mProductContent.mobilePlacesInfo != null) {
            // The first selected entry wins; if none is selected, mCurrentPlaceInfo stays null.
            for(MobilePlacesInfo mobilePlacesInfo : mProductContent.mobilePlacesInfo) {
                if(mobilePlacesInfo.isSelected) {
                    mCurrentPlaceInfo = mobilePlacesInfo;
                    break;
                }
            }
        }

        String product_port = null;
        String leadTime = null;
        String paymentMethods = null;
        String specificationsUrl = null;
        // With no product all four values stay null, so the empty specifications URL closes the
        // activity just below.
        if(mProductContent.getProduct() != null){
             product_port  = mProductContent.getProduct().getPort();
             leadTime = mProductContent.getProduct().getSupply_quantity();
             paymentMethods = mProductContent.getProduct().getPayment_method();
             specificationsUrl = mProductContent.getProduct().getSpecificationUrl();
        }

        if (TextUtils.isEmpty(mProductId) || TextUtils.isEmpty(specificationsUrl)) {
            finishActivity();
            return;
        }
        // Copies the intent's id into the product so forms built from it later carry the same id.
        mProductContent.getProduct().setId(mProductId);

        mAlgorithmId = getIntent().getStringExtra("algorithm_id");
        mSceneryId = getIntent().getStringExtra("scenery_id");
        mH5ActivityId = getIntent().getStringExtra("activity_id");
        mDefaultTab = getIntent().getIntExtra("_name_index", 0);
        // The list order defines the pages the adapter serves: specifications first, quick details
        // second.
        mFragments = new ArrayList<>(2);
        mFragments.add(FragmentProductSpecifications.newInstance(specificationsUrl));
        mFragments.add(FragmentProductQuickDetails.newInstance(mProductId,product_port,leadTime,paymentMethods));
    }

    @Override
    public void onClick(View v) {
        // Chat is reachable from both layouts, so it matches either button id.
        if(R.id.footer_view_left == v.getId()){
            onContactSupplier();
        }else if(R.id.footer_view_right == v.getId() || R.id.id_chat_float_view == v.getId()){
            onChatNow();
        }else if(R.id.id_buy_now_float_view == v.getId()){
            onBuyNow();
        }
    }



    private void onBuyNow(){
        // Created lazily once and reused; onDestroy, onResume and onActivityResult all check for
        // it.
        if(mBuyNowDialog == null){
            mBuyNowDialog = new MultiSkuDialog(this,mProductId, mPageTrackInfo);
        }
        HashMap<String,String> param = new HashMap<>();
        param.put("product_id", mProductId);
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(), "buynow", param, 0);
        // Content, inventory entity (possibly still null) and country are pushed on every call, so
        // a repeated tap shows the latest data.
        mBuyNowDialog.setPojo(mProductContent, mEntity, getSelectCountryName())
                .showOrBuyNow(this, getString(R.string.wholesale_detail_buyer_now_continue));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads once when the user signed in while away from this page; the flag is cleared so
        // later resumes do not reload again.
        if(mNeedReumeCheckLogin && MemberInterface.getInstance().hasAccountLogin()) {
            asyncFetchData();
            mNeedReumeCheckLogin = false;
        }
        // Forwarded only while the dialog is visible.
        if(mBuyNowDialog != null && mBuyNowDialog.isShowing())
            mBuyNowDialog.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled sign-in, drops the pending action.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CONTACT_SUPPLIER:
                    doContactSupplier();
                    break;
                case REQUEST_CHAT_NOW:
                    doChatNow();
                    break;
                // 9502 is the code used by checkAndLogin; after sign-in an existing dialog submits
                // directly, otherwise onBuyNow builds and shows it.
                case 9502: {
                   if(mBuyNowDialog != null)
                       mBuyNowDialog.doSubmit();
                    else
                        onBuyNow();
                    break;
                }
                // This code only passes RESULT_OK back to the caller and starts no action.
                case 12037: {
                    setResult(Activity.RESULT_OK);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),"Back" ,"",0);
    }

    @Override
    public PageTrackInfo getPageInfo(){
        // Created on first call and then reused as the page identity for every tracking event
        // here.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("productItemDetail", "L05");
        }
        return mPageTrackInfo;
    }


    /**
     * 1.当前已经登录,直接跳入聊天页面.
     * 2.当前未登录,先登录,后跳入聊天页面.
     */
    private void onChatNow(){
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) {
            // 登录成功,进入在线聊天页面.
            memberInterface.startMemberSignInPageForResult(this, REQUEST_CHAT_NOW);
        } else {
            doChatNow();
        }

    }

    private void doChatNow() {
        // Without supplier data there is no member id to chat with, so nothing happens.
        if (mProductContent == null || mProductContent.getSupplier() == null){
            return;
        }
        onNextPageStart("Chat");
        StringBuilder start = new StringBuilder();
        // Query order is memberId, productId, an empty defaultMsg, then activity_id when present;
        // e.g. owner "m1" and product "p9" give "…?memberId=m1&productId=p9&defaultMsg=".
        start.append("enalibaba://im_chatting").append("?");
        start.append("memberId=").append(mProductContent.getSupplier().getOwner_memberid());
        start.append("&").append("productId=").append(mProductId);
        start.append("&").append("defaultMsg=").append("");
        if(!TextUtils.isEmpty(mH5ActivityId))
            start.append("&").append("activity_id=").append(mH5ActivityId);
        AliSourcingProductsRouteImpl.getInstance().jumpToPageHermesChatting(this, start.toString(), "MainDetail");
        // Logged after routing, with the cached page-enter parameters.
        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "Chat", getAnalyticsTrackPageEnterParams(), 0);

    }

    /**
     * 1.当前已经登录,直接跳入联系卖家页面.
     * 2.当前未登录,先登录,后跳入联系卖家页面.
     */
    private void onContactSupplier(){
        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) {
            // 登录成功,进入在线联系页面.
            memberInterface.startMemberSignInPageForResult(this, REQUEST_CONTACT_SUPPLIER);
        } else {
            doContactSupplier();
        }
    }

    /**
     * 进入联系卖家页面.
     */
    private void doContactSupplier() {
        if (mProductContent == null) {
            return;
        }

        FeedbackMessageForm form = new FeedbackMessageForm();
        // Recipient is the supplier's company name, else the product's company name; with neither,
        // it is left unset.
        if (mProductContent.getSupplier() != null) {
            form.setTo(mProductContent.getSupplier().getCompany_name());
        } else if (mProductContent.getProduct() != null) {
            form.setTo(mProductContent.getProduct().getCompany().getCompanyName());
        }

        // Default text is the interest phrase, a space, the product subject, then the closing
        // default content.
        form.setDefaultContent(getString(R.string.contact_supplier_i_interested_in_your_product) + " " + mProductContent.getProduct().getSubject() + getString(R.string.contact_supplier_contact_supplier_default_content));

        form.setIsLastPrice(false);
        form.setPageForm("detail");
        form.setProductId(mProductId);
        if (mProductContent.getProduct() != null) {
            // Fills a missing summary image with the first fit image URL; this writes into the
            // shared product object, so later readers see it too.
            if (TextUtils.isEmpty(mProductContent.getProduct().getSummImagePath()) && mProductContent != null && mProductContent.getProduct() !=null && mProductContent.getProduct().getFitImgUrls().size() >0) {
                mProductContent.getProduct().setSummImagePath(mProductContent.getProduct().getFitImgUrls().get(0).imgUrl);
            }
        }
        form.setProductInfo(mProductContent.getProduct());

        form.setmAlgorithmId(mAlgorithmId);//进入询盘 添加推荐参数

        form.setmSceneryId(mSceneryId);

        form.setH5ActivityId(mH5ActivityId);

        // Null when there is no supplier, matching the recipient fallback above.
        String to_member_id = mProductContent.getSupplier() != null ? mProductContent.getSupplier().getOwner_memberid() : null;
        // Routing exceptions are printed and swallowed, so the tracking event below still fires.
        try {
            AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(
                    ActivityProductItemDetails.this, form, to_member_id, mH5ActivityId,"detail-itemDetail-cs");
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(getPageInfo().getPageName(), "MC", getAnalyticsTrackPageEnterParams(), 0);
    }
    /**
     * Returns true when signed in; otherwise opens sign-in with 9502 and returns false, and
     * onActivityResult resumes the purchase.
     */
    @Override
    public boolean checkAndLogin() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        if(!memberInterface.hasAccountLogin()) {
            // 登录成功后继续购买.
            memberInterface.startMemberSignInPageForResult(this, 9502);
            return false;
        }
        return true;
    }

    @Override
    public void requestEntity() {

    }

    /**
     * 判断库存是否足以购买
     */
    private void checkInventoryValiable() {
        // Loaded inventory takes precedence over the product's stock; a null or -1 quantity skips
        // the comparison and enables buying, e.g. available 50 with moq 100 shows sold out, while
        // 150 enables it.
        if(mEntity != null && mProductContent != null){
            if(mEntity.getAvailableTotalQ()==null || mEntity.getAvailableTotalQ() == -1) {
            }else if(mEntity.getAvailableTotalQ() < mProductContent.getMoq()){
                disableBuyNow(getResources().getString(R.string.wholesale_product_status_out));
                return;
            }
        }else if(mProductContent != null) {
            int stockNum = mProductContent.getStock();
            if(stockNum == -1) {
            }else if(stockNum < mProductContent.getMoq()){
                disableBuyNow(getResources().getString(R.string.wholesale_product_status_out));
                return;
            }
        }
        // Reached when no sold-out case matched, including when there is no content.
        enableBuyNow();
    }

    public void asyncFetchPlaceInventoryInfo() {
        // The country is read on the UI thread before the job runs on the network queue.
        final String countryName = getSelectCountryName();
        Async.on(this, new Job<PlaceInventoryInfoEntity>() {
            @Override
            public PlaceInventoryInfoEntity doJob() throws Exception {
                return BizProduct.getInstance().getPlaceInventoryInfo(mProductId,countryName);
            }
        }).success(new Success<PlaceInventoryInfoEntity>() {
            @Override
            public void result(PlaceInventoryInfoEntity placeInventoryInfoEntity) {
                // A null result keeps the previous entity and button state; a non-null one
                // re-checks stock and, if the dialog is open, refreshes it through onBuyNow, which
                // logs the buynow event again.
                if(placeInventoryInfoEntity != null) {
                    mEntity = placeInventoryInfoEntity;
                    checkInventoryValiable();
                    if(mBuyNowDialog != null && mBuyNowDialog.isShowing())
                        onBuyNow();
                }
            }
        }).fire(Queues.<PlaceInventoryInfoEntity>obtainNetworkQueue());
    }

	/**
	 * No effect in the plain footer layout, where mBuyTv is null.
	 */
	private void disableBuyNow(@Nullable  String notShippingLimitExplain) {
        if(mBuyTv != null) {
            mBuyTv.setEnabled(false);
            mBuyTv.setText(R.string.wholesale_detail_sold_out);
        }
	}

    public void enableBuyNow() {
        if(mBuyTv != null){
            mBuyTv.setEnabled(true);
            mBuyTv.setText(R.string.wholesale_detail_buyer_now);
        }
    }

    public void asyncFetchData() {
        // Offline, neither request starts and only the network-unavailable view is shown.
        if (isNetworkConnected()) {
            onLoadProductContent();
            asyncFetchPlaceInventoryInfo(); // load partial data
            mNeedReumeCheckLogin = false;
        } else {
            displayNetworkUnavailable(null);
        }
    }

    private void onLoadProductContent() {
        // The loading dialog opened here is dismissed by both result and error.
        showDialogLoading();
        onRequestNetStart();
        Async.on(this, new AsyncContract<ProductContent>() {
            @Override
            public void error(Exception e) {
                // On error the current content is kept and written back into the intent, so a
                // recreated activity still reads it in initRuntimeEnv.
                bindProductContentAction(mProductContent);
                restore();
                setResult(Activity.RESULT_OK);
                dismissDialogLoading();
            }

            @Override
            public ProductContent doJob() throws Exception {
                // The currency setting stays an empty string when no rate interface is available.
                RateInterface rateInterface = RateInterface.getInstance();
                String rateSetting = "";
                if(rateInterface != null) {
                    rateSetting = rateInterface.getSelectCurrencySettings(ActivityProductItemDetails.this);
                }
                return BizProduct.getInstance().productContent(mProductId, ScreenSizeUtil.getDeviceWidth(ActivityProductItemDetails.this),rateSetting);
            }

            @Override
            public void result(ProductContent entity) {
                // New content replaces the current one, re-checks the buy button and is written
                // back into the intent before RESULT_OK is set for the caller.
                bindProductContentAction(entity);
                restore();
                setResult(Activity.RESULT_OK);
                dismissDialogLoading();
            }
        }).setPriority(5).fire(Queues.<ProductContent>obtainNetworkQueue());
    }


    /**
     * Writes the id and content back into the intent extras, so anything that reads the intent
     * again, such as initRuntimeEnv, sees the latest content.
     */
    public void restore() {
        getIntent().putExtra("_product_id", mProductId);
        getIntent().putExtra("_product_content", mProductContent);
    }

    /**
     * Every content swap goes through here, so the buy button always reflects the content it
     * belongs to.
     */
    public void bindProductContentAction(ProductContent contents) {
        this.mProductContent = contents;
        checkInventoryValiable();
    }

    @Nullable
    private Integer getBuyLimit() {
       // Null unless the product carries wholesale market data.
       if(mProductContent != null && mProductContent.marketProductView != null){
           return mProductContent.marketProductView.getPromotionLimitCount();
       }else {
           return null;
       }
    }

    @Override
    public void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        // Restores the reload-after-sign-in flag under the same key that onSaveInstanceState
        // writes.
        mNeedReumeCheckLogin = outState.getBoolean("login_action_received");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("login_action_received", mNeedReumeCheckLogin);
    }

    public String getSelectCountryName(){
        // "CN" is the fallback when no place entry was selected.
        if(mCurrentPlaceInfo == null)
            return "CN";
        return mCurrentPlaceInfo.countryName;
    }

    /**
     * Serves the fragments built in initRuntimeEnv; with a null list the pager is empty.
     */
    class PagerAdapter extends FragmentPagerAdapter {
        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment=null;
            if(mFragments == null)
                return fragment;
            // Positions come from the pager within 0 to getCount minus 1, which matches the two
            // list entries.
            fragment=mFragments.get(position);
            return fragment;
        }

        @Override
        public int getCount() {
            if(mFragments == null)
                return 0;
            return mFragments.size();
        }

    }
}
