/*
 * Shows one company's minisite: it reads the company and product ids from intent extras or a
 * deep-link URI, loads the minisite on a background task, and binds it into a three-column grid
 * adapter. Once the data is bound, the loaded contact login id and company name feed the chat and
 * contact-supplier actions in the footer bar. Favorite state is kept in mFavoriteId and
 * mHasFavorite, which FavoriteOptAsyncTask updates after each check, add or delete. Actions that
 * need a member first open sign-in, and onActivityResult retries them when sign-in succeeds.
 * onDestroy syncs the local favorite cache from the final state.
 */
package android.alibaba.products.overview.activity;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.AliSourcingProductsRouteImpl;
import android.alibaba.products.R;
import android.alibaba.products.category.activity.ActCompanyCategory;
import android.alibaba.products.overview.adapter.AdapterCompanyMinisite;
import android.alibaba.products.overview.sdk.biz.BizFavorite;
import android.alibaba.products.overview.sdk.biz.BizMinisite;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusChange;
import android.alibaba.products.overview.sdk.pojo.FavoriteStatusCheck;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.products.overview.sdk.pojo.Minisite;
import android.alibaba.products.overview.sdk.pojo.ProductInfo;
import android.alibaba.products.searcher.activity.ActSearchBoxCompany;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.CtrlFooterActionBar;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.model.TrackMap;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.recyclerview.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.alibaba.android.intl.ppc.PPCInterface;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.util.StringUtil;

import java.util.HashMap;

/**
 * Company minisite activity.
 */
@RouteScheme(scheme_host = "minisite_native")
public class ActCompanyMinisite extends ActivityParentSecondary
        implements CtrlFooterActionBar.OnFooterBarClickListener, View.OnClickListener {

    /**
     * Company id as text, sent to the minisite request and to other pages; loading is skipped
     * while it is null or empty.
     */
    private String mCompanyId = null;

    /**
     * Numeric form of the company id, used by favorite add and check calls; it stays 0 when the
     * URI id is not a number.
     */
    private long mCompanyIdL;

    private AdapterCompanyMinisite mAdapterMinisite;

    private RecyclerViewExtended mListViewMinisite;

    private CtrlFooterActionBar mCtrlFooterActionBar;

    /**
     * Placeholder size until initRuntimeEnv or a rotation measures the real display.
     */
    private int mScreenWidth = 720;

    private int mScreenHeight = 720;

    /**
     * product id
     */
    private String mProductId ="";

     /**
      * Favorite id from the latest favorite result; delete requests and the local cache removal in
      * onDestroy use it.
      */
     private long mFavoriteId;

    /**
     * Whether the company is currently a favorite; it decides between add and delete and is pushed
     * to the adapter.
     */
    private boolean mHasFavorite;

    /**
     * if company is favorited or not favorited changed
     */
    private boolean mFavoriteChanged = false;

    /**
     * if normal deep link action
     */
    private String mAnchor;

    /**
     * Deep-link "action" value; "jumpShowcase" opens the showcase once the minisite is bound.
     */
    private String mAction;

    private String mRfqId;

    private String mQuoId;

    /**
     * Login id from the minisite contacts; it becomes the chat memberId and the feedback
     * recipient.
     */
    private String mLoginId;

    private String mCompanyName;

    /**
     * Set when the intent carried the favorite-page extra; onDestroy uses it to drop a favorite
     * removed here from the local list.
     */
    private boolean isFromFavoritePage = false;

    public PageTrackInfo getPageInfo(){
        // Created lazily, so every tracking call shares one page name.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("MinisiteHome", "R06");
        }
        return mPageTrackInfo;
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        TrackMap trackMap = new TrackMap();
        // activity_id is added only when non-empty, so an absent id sends an empty map.
        if(!TextUtils.isEmpty(getActivityId()))
            trackMap.put("activity_id", getActivityId());
        return trackMap;
    }

    @Override
    public boolean isNeedFlipAnimation() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onPageReady runs before super.onCreate, ahead of the base class setup.
        onPageReady();
        super.onCreate(savedInstanceState);

        HashMap<String, String> map = new HashMap<>();
        map.put("pageform", "minisite");
        if (MemberInterface.getInstance().hasAccountInfo()) {
            map.put("accessToken", MemberInterface.getInstance().getCurrentAccountAccessToken());
        }
        // CP3 reports how many times contact-supplier was tapped on this page, a counter that
        // onContactSupplierAction increments; it is 0 when nothing is stored.
        map.put("CP3", Integer.toString(AppCacheSharedPreferences.getCacheInteger(this, "_sp_page_contact_supplier_count", "_sp_key_page_minisite", 0)));
        PPCInterface.getInstance().trackEvent(this, "ViewContent", map, true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must be set before initRuntimeEnv, which reads everything from
        // getIntent(); the favorite-page flag is reset so only the new intent can set it.
        setIntent(intent);
        isFromFavoritePage = false;
        initRuntimeEnv();
    }

    @Override
    protected void onScreenRotateAfter(int newRotation) {
        super.onScreenRotateAfter(newRotation);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        if (mAdapterMinisite != null) {
            // The adapter sizes its cells from these pixels, so it is given the new size after
            // each rotation.
            mAdapterMinisite.setMatrixSize(mScreenWidth, mScreenHeight);
        }
    }

    protected boolean isNeedTrackQueryParams() {
        return true;
    }

    @Override
    public void initRuntimeEnv() {

        // A missing intent starts back navigation, but execution still continues into the code
        // below.
        if (getIntent() == null) {
            this.onBackPressed();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        try {
            // An explicit company id extra takes priority, and in that case the deep-link URI is
            // not read.
            if (getIntent().hasExtra("_company_id")) {
                mCompanyIdL = getIntent().getLongExtra("_company_id", 0);
                mCompanyId = String.valueOf(mCompanyIdL);
            } else {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    LogUtil.d("Content", "data: " + uri.toString());
                    mCompanyId = uri.getQueryParameter("companyId");
                    mProductId = uri.getQueryParameter("productId");
                    mAnchor = uri.getQueryParameter("anchor");
                    mAction = uri.getQueryParameter("action");
                    mRfqId = uri.getQueryParameter("rfqId");
                    mQuoId = uri.getQueryParameter("quoId");
                    try {
                        // A non-numeric companyId leaves mCompanyIdL at 0 while mCompanyId keeps
                        // the text, so the minisite still loads but favorite calls send "0".
                        mCompanyIdL = Long.valueOf(mCompanyId);
                    } catch (Exception ex) {
                        mCompanyIdL = 0;
                        ex.printStackTrace();
                    }
                }
            }

            // A product id extra overrides any productId taken from the URI.
            if (getIntent().hasExtra("_product_id")) {
                mProductId = getIntent().getStringExtra("_product_id");
            }

            if (getIntent().hasExtra("_name_from_favorite")) {
                // The extra is removed once read, so the flag comes only from the first read of
                // this intent.
                getIntent().removeExtra("_name_from_favorite");
                isFromFavoritePage = true;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Parsing failures are only logged, so loading runs with whatever ids were set before the
        // failure.
        onLoadMinisiteInfoAction();
    }

    @Override
    public String getPerformancePageName() {
        return "Minisite";
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // init adapter
        mAdapterMinisite = new AdapterCompanyMinisite(this, getPageInfo());
        mAdapterMinisite.setOnFavoriteListener(new IonFavoriteListener() {
            @Override
            public void onFavorite() {
                onFavoCompanyOptAction();
            }
        });

        mListViewMinisite = (RecyclerViewExtended) findViewById(R.id.id_listview_activity_minisite);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mListViewMinisite.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With three spans per row, each ProductInfo item takes one span, giving three
                // products per row. Every other item takes all three spans and fills a whole row.
                // Before the list exists, every position gets a full row.
                if(mAdapterMinisite.getCompanyMinisiteInfoList() != null
                        && mAdapterMinisite.getCompanyMinisiteInfoList().get(position) instanceof ProductInfo) {
                    return 1;
                } else {
                    return 3;
                }

            }
        });
        mListViewMinisite.setAdapter(mAdapterMinisite);

        mCtrlFooterActionBar = (CtrlFooterActionBar) findViewById(R.id.id_footer_action_bar);
        mCtrlFooterActionBar.setRightTextAndBackgroud(R.string.minisite_chat_now_title, -1);
        mCtrlFooterActionBar.setLeftTextAndBackgroud(R.string.minisite_contact_supplier_title, -1);
        mCtrlFooterActionBar.setOnFooterBarClickedListener(this);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.suppliersearch_suppliermap_minisite);
    }

    /**
     * MARK:OnFooterBarClickListener
     */
    public void onFooterActionBarClicked(String text) {
        // Footer taps are ignored until a minisite has been bound.
        if (mAdapterMinisite == null || mAdapterMinisite.getCompanyMinisite() == null) {
            return;
        }

        // The tapped label is compared with resource strings to choose between the
        // contact-supplier and chat actions.
        if (text.equals(getResources().getString(R.string.ta_orderdetail_chat))) {
            onContactSupplierAction();
        } else if (text.equals(getResources().getString(R.string.detail_chat_now))) {
            openAtmTalking();
        }
    }

    private void openAtmTalking() {
        MemberInterface memberInterface = MemberInterface.getInstance();
        // Sign-in uses request code 9801, which onActivityResult maps back to this method.
        if (!memberInterface.hasAccountLogin()) {
            // start login UI
            memberInterface.startMemberSignInPageForResult(this, 9801);
        } else {
            onNextPageStart("Chat");
            // start chat activity

            StringBuilder uri = new StringBuilder("enalibaba://im_chatting");

            uri.append("?");
            uri.append("memberId=").append(mLoginId);
            if(mProductId != null){
                uri.append("&").append("productId=").append(mProductId);
            }
            uri.append("&").append("fromPage=").append("store");

            AliSourcingProductsRouteImpl.getInstance().jumpToPageHermesChatting(
                                 this,uri.toString(),getPageInfo().getPageName(), getActivityId());

            TrackMap trackMap = new TrackMap();
            trackMap.put("company_id", mCompanyId);
            // rfq_id and quot_id are tracked only when the deep link supplied them.
            if(!TextUtils.isEmpty(mRfqId)) {
                trackMap.put("rfq_id", mRfqId);
            }
            if(!TextUtils.isEmpty(mQuoId)) {
                trackMap.put("quot_id", mQuoId);
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ATM", trackMap, 0);
        }
    }

    private void onContactSupplierAction() {

        // Increments the stored tap count before the login check, so a tap that leads to sign-in
        // is counted too. For example, 4 becomes 5.
        AppCacheSharedPreferences.putCacheInteger(this, "_sp_page_contact_supplier_count", "_sp_key_page_minisite",
                AppCacheSharedPreferences.getCacheInteger(this, "_sp_page_contact_supplier_count", "_sp_key_page_minisite",0) +1);

        MemberInterface memberInterface = MemberInterface.getInstance();
        if (!memberInterface.hasAccountLogin()) {
            // Request code 9101 lets onActivityResult call this method again after sign-in, which
            // raises the counter a second time.
            memberInterface.startMemberSignInPageForResult(this, 9101);
        } else {
            FeedbackMessageForm feedbackMessageForm =
                    new FeedbackMessageForm();
            feedbackMessageForm.setCompanyId(mCompanyId);
            feedbackMessageForm.setTo(mCompanyName);
            feedbackMessageForm.setSubject(getString(R.string.contact_supplier_inquiry_about_your_product));
            feedbackMessageForm.setProductId(mProductId);
            // The default message is the two resource strings joined with nothing between them.
            feedbackMessageForm.setDefaultContent(getString(R.string.contact_supplier_i_interested_in_your_product) +
                    getString(R.string.contact_supplier_contact_supplier_default_content));
            // A failure to open the feedback page is only logged, and the tracking below still
            // runs.
            try {

                //send to send contact supplier activiyt
                AliSourcingProductsRouteImpl.getInstance().jumpToPageFeedbackMessageSend(
                                              this, feedbackMessageForm, mLoginId, getActivityId(), "esite-cs");

            } catch (Exception e) {
                e.printStackTrace();
            }

            TrackMap trackMap = new TrackMap();
            trackMap.put("company_id", mCompanyId);
            if(!TextUtils.isEmpty(mRfqId)) {
                trackMap.put("rfq_id", mRfqId);
            }
            if(!TextUtils.isEmpty(mQuoId)) {
                trackMap.put("quot_id", mQuoId);
            }
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "MC", trackMap, 0);
        }
    }

    public void onLoadMinisiteInfoAction() {
        // No request is made without a company id, so the page then stays without data.
        if (!StringUtil.isEmptyOrNull(this.mCompanyId)) {
            (new LoadMinisiteInfo()).execute(2);
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_minisite;
    }

    @Override
    public void onDestroy() {

        // If the user arrived from the favorites page and the company is no longer a favorite, its
        // local entry is deleted by favorite id. Otherwise the local favorites are refreshed only
        // if an add or delete succeeded here.
        if (!mHasFavorite && isFromFavoritePage) {
            BizFavorite.getInstance().companyFavoriteLocalDeleteTask(getApplicationContext(), mFavoriteId);
        } else if (mFavoriteChanged) {
            BizFavorite.getInstance().companyFavoriteLocalUpdateTask(getApplicationContext());
        }

        super.onDestroy();
    }

    public void onClick(View view) {
        int id = view.getId();
        // The category button and the search field both pass the company id under the same extra
        // key, each to its own page.
        if (id == R.id.id_button_ctrl_searcher_box) {

            //go to minisite product category
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Group", "", 0);
            Intent intent = new Intent();
            intent.setClass(this, ActCompanyCategory.class);
            intent.putExtra("_name_company_id_search_company_product", mCompanyId);
            startActivity(intent);
        } else if (id == R.id.id_ctrl_searcher_box_edit) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Search", "", 0);
            Intent intent = new Intent();
            intent.setClass(this, ActSearchBoxCompany.class);
            intent.putExtra("_name_company_id_search_company_product", mCompanyId);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code resumes the action that asked for sign-in. After a favorite sign-in
        // the state is only re-checked, not toggled.
        if (requestCode == 9405 && resultCode == RESULT_OK) {
            new FavoriteOptAsyncTask().execute(0, "check");
        }

        if (requestCode == 9801 && resultCode == RESULT_OK) {
            openAtmTalking();
        }

        if (requestCode == 9101 && resultCode == RESULT_OK) {
            onContactSupplierAction();
        }

        // Every result is also forwarded to the share chooser's social manager while one exists.
        if (mAdapterMinisite.getShareChooser() != null) {
            mAdapterMinisite.getShareChooser().getSocialManager().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
        super.onBackPressed();
    }

    /**
     * start favorite action.
     */
    private void onFavoCompanyOptAction() {
        MemberInterface memberInterface = MemberInterface.getInstance();

        // Request code 9405 returns through onActivityResult, which runs a favorite check.
        if (!memberInterface.hasAccountLogin()) {
            memberInterface.startMemberSignInPageForResult(this, 9405);
        } else {
            String params = "";
            // The tracking parameter is left empty when the numeric id is 0. For example, 123
            // gives "company_id=123,".
            if(mCompanyIdL != 0){
                params = "company_id=" + mCompanyIdL + ",";
            }
            // The current state decides the command, so one tap toggles between add and delete.
            if (mHasFavorite) {
                new FavoriteOptAsyncTask().execute(0, "del");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RemoveFav", params, 0);
            } else {
                new FavoriteOptAsyncTask().execute(0, "add");
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "AddFav", params, 0);
            }

        }
    }

    private Handler getHandler() {
        // Lazily created on the main looper, so posted work always runs on the UI thread.
        if(mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    void bindMinisite(Minisite minisite) {
        // Size and ids are set on the adapter even when the minisite is null.
        mAdapterMinisite.setMatrixSize(mScreenWidth, mScreenHeight);
        mAdapterMinisite.setCompanyId(mCompanyId);
        mAdapterMinisite.setProductId(mProductId);
        if (minisite != null) {
            mAdapterMinisite.setCompanyMinisite(minisite);
            // Posted so the scroll and showcase jump run after the current main-thread work, once
            // the adapter holds the new minisite.
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.equals(mAnchor, "showcase")) {
                        mListViewMinisite.scrollToPosition(mAdapterMinisite.getShowcasePosition());
                    }
                    if (TextUtils.equals(mAction, "jumpShowcase")) {
                        mAdapterMinisite.jumpToMinisiteShowCase();
                    }
                }
            });
            if (minisite.getContacts() != null) {
                mLoginId = minisite.getContacts().getLoginId();
            }
            if (minisite.getCompanyInfo() != null) {
                mCompanyName = minisite.getCompanyInfo().getCompanyName();
            }
            // Only a loaded minisite reports full display and starts the initial favorite check.
            reportFullyDisplayed();
            new FavoriteOptAsyncTask().execute(0, "check"); // query 初始化状态
        } else {
            displayMinisiteNull();
        }
    }

    /**
     * Set by the background load when the server reports "companyDisabled"; it switches the
     * empty-state title to company-not-found.
     */
    boolean isDisplayMinisiteClosed = false;

    public void displayMinisiteNull() {

        String strTitle = getString(R.string.str_minisite_null);
        // The default title means no minisite; a disabled company gets the not-found title
        // instead.
        if(isDisplayMinisiteClosed) {
            strTitle = getString(R.string.common_company_not_found);
        }
        final String finalTitle = strTitle;
        // Posted to the main looper so the empty view is always shown from the UI thread.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                displayDataEmpty(null, R.drawable.bg_no_product, finalTitle, null);
            }
        });
    }

    /**
     * Callback the adapter uses to report a favorite tap back to this activity.
     */
    public interface IonFavoriteListener {
        void onFavorite();
    }

    public class LoadMinisiteInfo extends AsyncTask<Void, Void, Minisite> {

        @Override
        protected void onPreExecute() {
            // The loading dialog shown here is dismissed in onPostExecute unless the activity is
            // finishing.
            showDialogLoading();
            onRequestNetStart();
        }

        @Override
        protected Minisite doInBackground(Void... params) {
            Minisite minisite = null;
            try {
                MemberInterface memberInterface = MemberInterface.getInstance();
                // A signed-out user sends an empty country code.
                String userCountryCode = "";
                if (memberInterface.hasAccountLogin()) {
                    userCountryCode = memberInterface.getCurrentAccountCountry();
                }

                BizMinisite bizMinisite = BizMinisite.getInstance();
                minisite = bizMinisite.onMinisiteInfoGet(userCountryCode, mProductId, mCompanyId);

            }
            catch (ServerStatusException e) {
                // Any failure returns null, which bindMinisite shows as the empty state. Only a
                // ServerStatusException whose message is "companyDisabled" also marks the company
                // as closed.
                if("companyDisabled".equals(e.getMessage())) {
                    isDisplayMinisiteClosed = true;
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return minisite;
        }

        @Override
        protected void onPostExecute(Minisite minisite) {
            super.onPostExecute(minisite);
            // Nothing is bound or timed once the activity is finishing.
            if (!isFinishing()) {
                dismissDialogLoading();
                onRequestNetFinished();
                onRenderStart();
                bindMinisite(minisite);
                onRenderFinished();
                onPageLoadFinished();
            }
        }
    }

    /**
     * favorite change i/o task.
     */
    public class FavoriteOptAsyncTask extends AsyncTask<String, Void, FavoriteStatusCheck> {

        /**
         * The command for this run, stored in doInBackground so onPostExecute can pick the
         * matching toast.
         */
        public String optCommand = null;

        protected FavoriteOptAsyncTask() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected FavoriteStatusCheck doInBackground(String... params) {
            FavoriteStatusCheck favoriteStatusCheck = null;
            // The command string ("del", "add" or "check") is read from params[0]; an empty
            // command returns null.
            optCommand = params[0];

            if (!StringUtil.isEmptyOrNull(optCommand)) {
                try {
                    if (optCommand.equals("del")) {
                        // Delete is sent with the stored favorite id, while add and check use the
                        // numeric company id.
                        favoriteStatusCheck = getFavorStatusCheck(BizFavorite.getInstance().delFavorite(2, String.valueOf(mFavoriteId)), false);
                    }
                    else if (optCommand.equals("add")) {
                        favoriteStatusCheck = getFavorStatusCheck(BizFavorite.getInstance().addFavorite(2, String.valueOf(mCompanyIdL)), true);
                    }
                    else if (optCommand.equals("check")) {
                        favoriteStatusCheck = BizFavorite.getInstance().checkFavoriteExist(2, String.valueOf(mCompanyIdL));
                    }
                }
                catch (Exception ex) {
                    // Errors are only logged, and the null result leaves the favorite state
                    // unchanged.
                    LogUtil.d("jj", "e:" + ex);
                }
            }
            return favoriteStatusCheck;
        }

        /**
         * @param isExists existence state to report when the change succeeded; the opposite is reported otherwise.
         */
        private FavoriteStatusCheck getFavorStatusCheck(FavoriteStatusChange favoriteStatusChange, boolean isExists) {
            FavoriteStatusCheck favoriteStatusCheck = null;
            // A null change gives null, so the caller keeps its state. On success the expected
            // state is reported and mFavoriteChanged is set for onDestroy. On failure the opposite
            // is reported. For example, a failed delete reports the company as still a favorite.
            if (favoriteStatusChange != null) {
                favoriteStatusCheck = new FavoriteStatusCheck();
                favoriteStatusCheck.setFavoriteId(favoriteStatusChange.getFavoriteId());

                if (favoriteStatusChange.isSuccess()) {
                    mFavoriteChanged = true;
                    favoriteStatusCheck.setExsit(isExists);
                }
                else {
                    favoriteStatusCheck.setExsit(!isExists);
                }
            }
            return favoriteStatusCheck;
        }

        @Override
        protected void onPostExecute(FavoriteStatusCheck favoriteCheck) {
            if (!isFinishing()) {
                // A null result skips every update and toast.
                if (favoriteCheck != null) {
                    mFavoriteId = favoriteCheck.getFavoriteId();
                    mHasFavorite = favoriteCheck.isExsit();
                    // Add and delete show a toast; a check updates the state without one.
                    if (optCommand.equals("del")) {
                        showToastMessage(getString(R.string.minisite_remove_favor), Toast.LENGTH_SHORT);

                    } else if (optCommand.equals("add")) {
                        showToastMessage(getString(R.string.minisite_add_favor), Toast.LENGTH_SHORT);
                    } else if (optCommand.equals("check")) {

                    }

                    // The adapter's favorite display is updated from the reported state after each
                    // check, add or delete.
                    if (mAdapterMinisite != null) {
                        mAdapterMinisite.setCompanyMinisiteIsFavorite(mHasFavorite);
                    }
                    super.onPostExecute(favoriteCheck);
                }
            }
        }

    }
}
