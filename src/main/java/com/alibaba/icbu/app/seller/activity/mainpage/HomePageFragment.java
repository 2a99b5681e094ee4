/*
 * Drives a seller home screen: a header with the logged-in account's avatar, name, badges and
 * notification status, above a pull-to-refresh vertical list of cards. Once the view exists, the
 * spinner is shown and cached home data is read on a background task. When that read finishes, the
 * cached cards are shown and a network load follows; its result replaces the list, stops the
 * spinner, starts the banner scroll and records the refresh time. Both paths turn a HomeDataInfo
 * into an ordered card list through getHomeCellData, while a listener on a shared profile
 * presenter re-renders the header until onDestroy removes it.
 */
package com.alibaba.icbu.app.seller.activity.mainpage;

import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import com.alibaba.intl.android.scan.QrScanActivity;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardBase;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardEmployee;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardMarketing;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardMyDataView;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardRecommendCourseItem;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardRecommendRfqItem;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardTypeHead;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardTypeTitle;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeCardVisitorMarketing;
import com.alibaba.icbu.app.seller.activity.mainpage.sdk.pojo.HomeDataInfo;
import com.alibaba.icbu.app.seller.activity.rfq.pojo.CustomizedRfqModel;
import com.alibaba.icbu.app.seller.listener.ICorePageTrackListener;
import com.alibaba.icbu.app.seller.present.profile.IProfileModify;
import com.alibaba.icbu.app.seller.present.profile.ProfileEditPresenter;
import com.alibaba.icbu.app.seller.route.AliSourcingSellerRouteImpl;
import com.alibaba.icbu.app.seller.service.AliSupplierExposeService;
import com.alibaba.icbu.app.seller.ui.ScreenSizeInfo;
import com.alibaba.icbu.app.seller.util.AliNotificationUtil;
import com.alibaba.icbu.app.seller.util.UserInfoUtil;
import com.alibaba.icbu.ocr.sdk.camera.CameraActivity;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.picture.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 首页 Fragment
 * <p/>
 */
public class HomePageFragment extends FragmentParentBase implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {
    private CircleImageView mUserAvatar;
    private TextView mUserName;
    private ImageView mTaIcon;
    private ImageView mGoldenIcon;
    private TextView mServiceStatusTV;
    private RecyclerViewExtended mVerticalListView;
    private HomePageCellAdapter mAdapterHomeCell;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Wall-clock milliseconds of the last network load that returned data. It stays zero until
     * then, so the first onResume always passes the age check and starts a network load.
     */
    private long mLastRefreshDataTime;
    /**
     * Minimum age of the last successful load, 5000 ms, before onResume reloads. Resuming 3 s
     * after a load skips the reload; resuming 6 s after starts one.
     */
    private final long _REFRESH_DATA_BREAK_TIME = 1000 * 5;
    private View mMyScanAction;
    /**
     * Created in initPageTitle, fed scanned text from handleActivityResult and destroyed in
     * onDestroy.
     */
    private QrScanPresenter mQrScanPresenter;
    /**
     * Built on the first tap of the scan entry and reused for every later tap.
     */
    private PopupMenu mQrPopupMenu;
    /**
     * Assigned in onViewCreated. Both loading tasks read it off the main thread, so they can only
     * start after that assignment.
     */
    private HomePagePresenter mHomePagePresenter;
    /**
     * The listener returned by the exposure service, kept so onResume and onPause can pass the
     * same instance back to it.
     */
    RecyclerView.OnChildAttachStateChangeListener mExposeListener;

    /**
     * Kept so the same callback can be removed from the shared ProfileEditPresenter before a new
     * one is registered, and again in onDestroy.
     */
    private IProfileModify mProfileModify;
    /**
     * Request code for the profile screen; a RESULT_OK return makes the presenter broadcast a
     * profile change.
     */
    private final static int REQUEST_MODIFY_PROFILE = 1001;
    /**
     * Request code for the QR scanner; its result text arrives under the "_scan_result" extra.
     */
    private final static int REQUEST_QRCODE = 8002;
    private static final int REQUEST_QRBC = 8003;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // First of the base class's page-progress hooks; the loading tasks later call the
        // read-cache, request, render and page-load ones.
        onPageReady();
        View mainLayout = inflater.inflate(R.layout.layout_fragment_main_page, null);
        initBodyControl(mainLayout);

        return mainLayout;
    }


    /**
     * Creates the tracking info once and reuses it for every click event and for the exposure
     * binding.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("HomePage");
            mPageTrackInfo.setSpmId("a271x.8062800");
        }
        return mPageTrackInfo;
    }

    /**
     * Sets up the header, refresh layout, card list, adapter, exposure tracking and profile
     * listener, then starts an account refresh.
     */
    private void initBodyControl(View layout) {
        initPageTitle(layout);

        // Each card cell is a third of the screen width, for example 360 px on a 1080 px screen. A
        // width of 0 means the screen info has not been filled yet, so it is read from the
        // activity and the width is recomputed.
        int iCellWidth = ScreenSizeInfo.getInstance().getWidthPixels() / 3;

        if (iCellWidth <= 0) {
            ScreenSizeInfo.getInstance().initScreenInfo(getActivity());
            iCellWidth = ScreenSizeInfo.getInstance().getWidthPixels() / 3;
        }

        mSwipeRefreshLayout = (SwipeRefreshLayout) layout.findViewById(R.id.id_refresh_layout_fragment_main_page);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        // A pull gesture calls onRefresh on this fragment.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mVerticalListView = (RecyclerViewExtended) layout.findViewById(R.id.id_rcv_function_list_layout_fragment_main_page);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mVerticalListView.setLayoutManager(llm);
        mVerticalListView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View child) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View child) {
            }
        });

        mAdapterHomeCell = new HomePageCellAdapter(getActivity(), iCellWidth);
        // The adapter reports its own request and render stages; each is forwarded to the matching
        // hook on this fragment, tagged with the page's performance name.
        mAdapterHomeCell.setCorePageTrack(new ICorePageTrackListener() {
            @Override
            public void onRequestNetStartCall() {
                HomePageFragment.this.onRequestNetStart();
            }

            @Override
            public void onRequestNetFinishedCall() {
                HomePageFragment.this.onRequestNetFinished();
            }

            @Override
            public void onRenderStartCall() {
                HomePageFragment.this.onRenderStart();
            }

            @Override
            public void onRenderFinishedCall() {
                HomePageFragment.this.onRenderFinished();
            }

            @Override
            public void onPageLoadFinishedCall() {
                HomePageFragment.this.onPageLoadFinished();
            }

            @Override
            public void onNextPageStartCall(String pageAlias) {
                HomePageFragment.this.onNextPageStart(pageAlias);
            }
        }, getPerformancePageName());

        mVerticalListView.setLayoutManager(llm);
        mVerticalListView.setAdapter(mAdapterHomeCell);

        // The exposure service asks for an id for each shown list position. Only recommended-RFQ
        // rows yield one; every other row, header or missing item gives null.
        mExposeListener = AliSupplierExposeService.bindRecyclerViewExposeService(getPageInfo(), mVerticalListView, new AliSupplierExposeService.ExposeCallBack() {
            @Override
            public String getProductId(int position) {
                String mFavoriteRFQExposeId = null;
                if (mVerticalListView != null && mAdapterHomeCell != null) {
                    // List positions include header views but adapter indices do not. With one
                    // header, position 3 maps to item 2, and a negative result means a header was
                    // exposed.
                    position = position - mVerticalListView.getHeaderViewsCount();
                    if (position < 0) {
                        return mFavoriteRFQExposeId;
                    }
                    if (mAdapterHomeCell.getItem(position) == null) {
                        return mFavoriteRFQExposeId;
                    } else {
                        // card type 12: recommended RFQ item
                        if (((HomeCardBase) mAdapterHomeCell.getItem(position)).getCardType() == 12) {
                            // The cast holds because getHomeCellData only emits
                            // HomeCardRecommendRfqItem wrappers for RFQ rows.
                            HomeCardRecommendRfqItem item = (HomeCardRecommendRfqItem) mAdapterHomeCell.getItem(position);
                            if (item != null && item.rfqItem != null) {
                                return String.valueOf(item.rfqItem.id);
                            }
                        }
                    }
                }
                return mFavoriteRFQExposeId;
            }
        });
        mVerticalListView.addOnChildAttachStateChangeListener(mExposeListener);

        // Unregisters any callback from an earlier view, so a recreated view leaves only one
        // listener on the shared presenter.
        if (mProfileModify != null) {
            ProfileEditPresenter.getInstance().removeIModify(mProfileModify);
        }
        mProfileModify = new IProfileModify() {
            @Override
            public void notiProfileChange() {
                setTitleUserInfo();
            }
        };
        ProfileEditPresenter.getInstance().addIModify(mProfileModify);

        refreshUserInfo();
    }

    /**
     * Binds the header views. Each clickable one routes to onClick on this fragment, and the scan
     * presenter is created here.
     */
    private void initPageTitle(View layout) {
        mUserAvatar = (CircleImageView) layout.findViewById(R.id.id_civ_user_avatar_layout_fragment_main_page);
        mUserAvatar.setBorderInsiderColor(getResources().getColor(R.color.color_standard_B2_4));
        mUserAvatar.setBorderWidth((int) getResources().getDimension(R.dimen.space_0_5));

        mUserName = (TextView) layout.findViewById(R.id.id_tv_user_name_layout_fragment_main_page);
        mServiceStatusTV = (TextView) layout.findViewById(R.id.id_tv_service_status_layout_fragment_main_page);
        mServiceStatusTV.setOnClickListener(this);
        mTaIcon = (ImageView) layout.findViewById(R.id.id_iv_ta_icon_layout_fragment_main_page);
        mGoldenIcon = (ImageView) layout.findViewById(R.id.id_iv_golden_icon_layout_fragment_main_page);

        View mMyNamecardAction = layout.findViewById(R.id.id_ll_my_namecard_layout_fragment_main_page);
        mMyScanAction = layout.findViewById(R.id.id_ll_scan_layout_fragment_main_page);
        mMyNamecardAction.setOnClickListener(this);
        mQrScanPresenter = new QrScanPresenter(getActivity());
        mMyScanAction.setOnClickListener(this);
        mUserAvatar.setOnClickListener(this);
        mUserAvatar.setNeedBorderInside(true);
    }

    /**
     * Dispatches header taps by view id; each branch also sends a click tracking event.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.id_civ_user_avatar_layout_fragment_main_page:
                intent = new Intent(getActivity(), ActivityMyProfile.class);
                // Started for a result so that a RESULT_OK return can refresh the header through
                // handleActivityResult.
                startActivityForResult(intent, REQUEST_MODIFY_PROFILE);
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "avatar_click",null);
                break;
            case R.id.id_tv_service_status_layout_fragment_main_page:
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "service_status_click", new TrackMap("status", "Online"));
                // Tapping the status text hands the push-status check to the notification util.
                AliNotificationUtil.checkPushStatusService(getActivity(), false, true);
                break;
            case R.id.id_ll_my_namecard_layout_fragment_main_page:
                AliSourcingSellerRouteImpl.getInstance().jump2MyQrCode(getActivity());
                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "QRCode_click",null);
                break;
            case R.id.id_ll_scan_layout_fragment_main_page:
                // Opens the popup offering QR scan and card camera choices.
                showQrPopWindow();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);

    }

    /**
     * Acts on profile and QR results only; any other request code falls through without effect.
     */
    protected void handleActivityResult(int reqCode, int resCode, Intent data) {
        switch (reqCode) {
            case REQUEST_MODIFY_PROFILE:
                if (resCode == Activity.RESULT_OK) {
                    // The broadcast reaches the listener this fragment registered in
                    // initBodyControl, which re-renders the header.
                    ProfileEditPresenter.getInstance().notifyProfilechange();
                }
                break;
            case REQUEST_QRCODE:
                if (resCode == Activity.RESULT_OK && null != data) {
                    String code = data.getStringExtra("_scan_result");
                    if (null != mQrScanPresenter) {
                        // The presenter is nulled nowhere, but the check keeps a result arriving
                        // before initPageTitle from throwing.
                        mQrScanPresenter.handleQrResult(code);
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the header from the stored login account before any network refresh completes.
        setTitleUserInfo();

        mHomePagePresenter = HomePagePresenter.getInstance(getActivity().getApplicationContext());

        // Must follow the presenter assignment above, since the cache task reads it.
        onCallLoadAsyncTask();
    }

    /**
     * Leaves the header untouched when there is no login account. The name is first and last name
     * joined by a space, and without a portrait path the avatar draws letters from that name. The
     * gold badge image is chosen by joiningYears.
     */
    private void setTitleUserInfo() {
        AccountInfo mLoginUserInfo = BizMember.getInstance().getLoginAccountInfo();
        if (mLoginUserInfo != null) {
            String mFullName = mLoginUserInfo.firstName + " " + mLoginUserInfo.lastName;
            if (!TextUtils.isEmpty(mLoginUserInfo.portraitPath)) {
                mUserAvatar.load(mLoginUserInfo.portraitPath);
            } else {
                mUserAvatar.setDrawLetter(mFullName);
                mUserAvatar.load(null);
            }
            mUserName.setText(mFullName);

            if (mLoginUserInfo.hasTAService) {
                mTaIcon.setVisibility(View.VISIBLE);
            } else {
                mTaIcon.setVisibility(View.GONE);
            }

            if (mLoginUserInfo.isGoldSupplier) {
                mGoldenIcon.setVisibility(View.VISIBLE);
                mGoldenIcon.setBackgroundResource(UserInfoUtil.getGoldYearIcon(mLoginUserInfo.joiningYears));
            } else {
                mGoldenIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Resumes the adapter, reloads from the network when the last successful load is older than
     * the break time, then resumes exposure tracking.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (null != mAdapterHomeCell) {
            mAdapterHomeCell.onResume();
        }

        long duration = System.currentTimeMillis() - mLastRefreshDataTime;

        if (duration > _REFRESH_DATA_BREAK_TIME) {
            loadFromNet(true);
        }
        AliSupplierExposeService.onResumeRV(mVerticalListView, mExposeListener);
    }

    /**
     * Pauses the adapter and exposure tracking before the base class pauses.
     */
    @Override
    public void onPause() {
        if (null != mAdapterHomeCell) {
            mAdapterHomeCell.onPause();
        }
        AliSupplierExposeService.onPauseRV(mVerticalListView, mExposeListener);

        super.onPause();
    }

    /**
     * Releases the adapter and scan presenter and unregisters the profile listener from the shared
     * presenter, which would otherwise keep a reference to this fragment.
     */
    @Override
    public void onDestroy() {
        if (null != mAdapterHomeCell) {
            mAdapterHomeCell.onDestroy();
        }
        if (null != mQrScanPresenter) {
            mQrScanPresenter.destroy();
        }

        ProfileEditPresenter.getInstance().removeIModify(mProfileModify);

        super.onDestroy();
    }

    /**
     * Shows the spinner and starts the cache-first load chain; the network load is chained from
     * the cache task's completion.
     */
    public void onCallLoadAsyncTask() {
        if (null != mSwipeRefreshLayout) {
            // Posted to the view's message queue, so the spinner change runs on the main thread
            // after the current pass.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });
        }
        new LoadLocalHomeModuleList().execute(1);
    }

    /**
     * Clears the adapter's progress state before reloading, so cards show fresh progress for the
     * new data.
     */
    @Override
    public void onRefresh() {
        mAdapterHomeCell.clearAllProgress();
        loadFromNet(true);
    }

    /**
     * Waits 200 ms, then stops the spinner and restarts the banner auto-scroll that the network
     * task paused when it began.
     */
    public void onCompleteLoadAsyncTask() {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (mVerticalListView != null && mAdapterHomeCell != null) {
                        mAdapterHomeCell.startScrollBanner();
                    }
                }
            }, 200);
        }
    }

    /**
     * Reads the cached home data off the main thread, then always hands over to a network load.
     */
    public class LoadLocalHomeModuleList extends AsyncTask<Void, Void, HomeDataInfo> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            onReadCacheStart();
        }

        @Override
        protected HomeDataInfo doInBackground(Void... voids) {
            HomeDataInfo result = null;
            try {
                // Any exception is printed and turned into null, so a failed cache read behaves
                // like an empty cache.
                result = readCacheData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        private HomeDataInfo readCacheData() throws Exception {
            return mHomePagePresenter.getHomePageInfoFromCache();
        }

        @Override
        protected void onPostExecute(HomeDataInfo data) {
            super.onPostExecute(data);
            // Skips all UI work when the activity is no longer usable.
            if (isActivityAvaiable()) {
                onReadCacheFinished();
                if (data != null) {

                    // The spinner stops only when cached cards are shown. With no cache it keeps
                    // spinning until the network load ends.
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.post(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        });
                    }

                    mAdapterHomeCell.setArrayList(getHomeCellData(data));
                }
                // The network load runs whether or not the cache had data.
                loadFromNet(data != null);
            }
        }
    }

    /**
     * Fetches fresh home data from the server; on success it replaces the list and records the
     * refresh time.
     */
    public class LoadHomeModuleList extends AsyncTask<Void, Void, HomeDataInfo> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mAdapterHomeCell) {
                // The banner stops scrolling while the list may be replaced;
                // onCompleteLoadAsyncTask restarts it.
                mAdapterHomeCell.pauseScrollBanner();
            }
            onRequestNetStart();
        }

        @Override
        protected HomeDataInfo doInBackground(Void... params) {
            HomeDataInfo result = null;
            try {
                result = mHomePagePresenter.getHomePageInfoFromServer();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(HomeDataInfo result) {
            super.onPostExecute(result);

            // Called before the activity check, so every started request is paired with a finished
            // hook.
            onRequestNetFinished();

            if (isActivityAvaiable()) {
                onRenderStart();
                // On failure only the spinner stops. The cached list stays and the refresh time is
                // not updated, so the next resume retries.
                if (result == null) {
                    if (mSwipeRefreshLayout != null) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                } else {
                    // Render, completion, page-load and fully-displayed reports follow the list
                    // swap in that order, and the time stamp is set last.
                    mAdapterHomeCell.setArrayList(getHomeCellData(result));

                    onRenderFinished();

                    onCompleteLoadAsyncTask();

                    onPageLoadFinished();

                    HomePageFragment.this.reportFullyDisplayed();
                    mLastRefreshDataTime = System.currentTimeMillis();
                }
            }
        }
    }

    /**
     * The flag is not read; connectivity alone decides between a network load and just stopping
     * the spinner.
     */
    public void loadFromNet(boolean isIsnormal) {
        if (isNetworkConnected()) {
            new LoadHomeModuleList().execute(2);
        } else {
            if (null != mSwipeRefreshLayout) {
                mSwipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }
    }

    /**
     * Builds the list in a fixed order: data overview, employee, business, marketing, paid
     * promotion, banner, order section, recommendations and courses. Each card is added only when
     * its own flags or contents allow it.
     */
    private ArrayList<HomeCardBase> getHomeCellData(HomeDataInfo homeDataInfo) {
        ArrayList<HomeCardBase> list = new ArrayList<HomeCardBase>();
        // The overview is hidden only when it has the permission flag set but is not allowed;
        // every other combination shows it.
        if (!((HomeCardMyDataView) homeDataInfo.myDataOverview).hasPermissions || homeDataInfo.myDataOverview.isAllowed) {
            list.add(homeDataInfo.myDataOverview);
        }
        // The employee card is shown only when it has the permission flag.
        if (((HomeCardEmployee) homeDataInfo.employeeCard).hasPermissions) {
            list.add(homeDataInfo.employeeCard);
        }
        // The business card is added unconditionally.
        list.add(homeDataInfo.businessCard);

        // A single marketing card wraps both the visitor marketing and social cards. It is added
        // when there are social products or when visitor marketing has permission.
        if ((homeDataInfo.snsCard != null && homeDataInfo.snsCard.snsProductNum > 0) ||
                (null != homeDataInfo.visitorMarketingCard &&
                        ((HomeCardVisitorMarketing) homeDataInfo.visitorMarketingCard).hasPermissions)) {
            list.add(new HomeCardMarketing(homeDataInfo.visitorMarketingCard, homeDataInfo.snsCard));
        }

        if (homeDataInfo.p4pCard.display) {
            list.add(homeDataInfo.p4pCard);
        }
        // The banner card is skipped when its list is null or empty.
        if (homeDataInfo.bannerCard.banners != null && homeDataInfo.bannerCard.banners.size() > 0) {
            list.add(homeDataInfo.bannerCard);
        }

        // The order management title appears once when either trade assurance or one-touch
        // displays.
        if ((homeDataInfo.tradeAssuranceCard != null && homeDataInfo.tradeAssuranceCard.display)
                || (homeDataInfo.oneTouchCard != null && homeDataInfo.oneTouchCard.display)) {
            HomeCardTypeTitle tradeOderTitle = new HomeCardTypeTitle();
            tradeOderTitle.TitleStringValue = getResources().getString(R.string.home_order_management);
            list.add(tradeOderTitle);
        }

        if (homeDataInfo.tradeAssuranceCard != null && homeDataInfo.tradeAssuranceCard.display) {
            list.add(homeDataInfo.tradeAssuranceCard);
        }

        // One-touch is gated on its permission flag rather than its display flag, and gets its own
        // title row with no text set.
        if (homeDataInfo.oneTouchCard != null && homeDataInfo.oneTouchCard.hasPermissions) {
            list.add(new HomeCardTypeTitle());
            list.add(homeDataInfo.oneTouchCard);
        }

        // Adds a title row, the recommendation card, then one wrapper row per RFQ; these wrappers
        // are the rows the exposure callback reads ids from.
        if (homeDataInfo.recommendCard != null && homeDataInfo.recommendCard.display) {
            HomeCardTypeTitle tradeOderTitle = new HomeCardTypeTitle();
            tradeOderTitle.TitleStringValue = getResources().getString(R.string.home_recommend_header_title);
            list.add(tradeOderTitle);

            list.add(homeDataInfo.recommendCard);

            if (homeDataInfo.recommendCard.rfqSummaryDTOList != null) {
                for (CustomizedRfqModel customizedRfqModel : homeDataInfo.recommendCard.rfqSummaryDTOList) {
                    HomeCardRecommendRfqItem rfqItem = new HomeCardRecommendRfqItem();
                    rfqItem.rfqItem = customizedRfqModel;
                    list.add(rfqItem);
                }
            }
        }
        // The course section needs the display flag and at least one course.
        if (homeDataInfo.courseCard != null && homeDataInfo.courseCard.display &&
                null != homeDataInfo.courseCard.mobileCourseDTOList && homeDataInfo.courseCard.mobileCourseDTOList.size() > 0) {
            HomeCardTypeHead courseTitle = new HomeCardTypeHead();
            courseTitle.TitleStringValue = getResources().getString(R.string.home_trade_course_header_title);
            courseTitle.ImageValue = R.drawable.icon_home_page_data_manager;
            list.add(courseTitle);

            // Rows pair courses left and right. Five courses are capped to four, giving rows (0,1)
            // and (2,3) with the second marked last; three give (0,1) and (2 alone), marked last.
            int iOffsetIndex = 0;
            int iReadCount = 0;
            int iTotalVideo = homeDataInfo.courseCard.mobileCourseDTOList.size();

            // at most 4 courses are shown
            if (iTotalVideo > 4) {
                iTotalVideo = 4;
            }

            // two courses per row
            while (iOffsetIndex < iTotalVideo) {
                HomeCardRecommendCourseItem homeRecomCourseItem = new HomeCardRecommendCourseItem();
                homeRecomCourseItem.isLastItem = false;
                homeRecomCourseItem.leftCourse = homeDataInfo.courseCard.mobileCourseDTOList.get(iOffsetIndex);
                iReadCount = iOffsetIndex;

                iReadCount++;
                iOffsetIndex++;

                if (iOffsetIndex < iTotalVideo) {
                    homeRecomCourseItem.rightCourse = homeDataInfo.courseCard.mobileCourseDTOList.get(iOffsetIndex);
                    iReadCount++;
                    iOffsetIndex++;
                }

                // iReadCount is one past the last course this row used, so equality with the total
                // marks the row that used the final course; one course gives a single row marked
                // last.
                if (iReadCount == iTotalVideo) {
                    homeRecomCourseItem.isLastItem = true;
                }

                list.add(homeRecomCourseItem);
            }
        }
        return list;
    }

    /**
     * Does nothing when the activity is unavailable. Otherwise it builds the popup once, anchored
     * to the scan entry, and shows it.
     */
    public void showQrPopWindow() {
        if (isActivityAvaiable()) {
            if (null == mQrPopupMenu) {
                mQrPopupMenu = new PopupMenu(getContext(), mMyScanAction);
                getActivity().getMenuInflater().inflate(R.menu.menu_qr, mQrPopupMenu.getMenu());
                mQrPopupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        Intent intent;
                        // Each choice starts its screen for a result under its own request code
                        // and sends a tracking event.
                        switch (item.getItemId()) {
                            case R.id.menu_qr_my:
                                intent = new Intent(getActivity(), QrScanActivity.class);
                                startActivityForResult(intent, REQUEST_QRCODE);
                                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scan_click",null);
                                break;
                            case R.id.menu_qr_bc:
                                intent = new Intent(getActivity(), CameraActivity.class);
                                startActivityForResult(intent, REQUEST_QRBC);
                                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "scan_bc_click",null);

                                break;
                        }
                        return false;
                    }
                });
            }
            mQrPopupMenu.show();
        }
    }

    /**
     * On the network queue, loads the current account and then its full record by login id.
     * Success broadcasts a profile change, which re-renders the header through the registered
     * listener.
     */
    public void refreshUserInfo() {
        Async.on(getActivity(), new Job<AccountInfo>() {
            @Override
            public AccountInfo doJob() throws Exception {
                AccountInfo account = MemberInterface.getInstance().getCurrentAccountInfo();
                if (account != null) {
                    return BizMember.getInstance().getAccountInfoByLoginId(account.loginId);
                }
                return null;
            }
        }).success(new Success<AccountInfo>() {
            @Override
            public void result(AccountInfo result) {
                ProfileEditPresenter.getInstance().notifyProfilechange();
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {

            }
        }).fire(Queues.obtainNetworkQueue());

        // Runs at once on the calling thread, not in the job above. The status text changes only
        // where notification checks are supported; otherwise the layout's text stays.
        if (AliNotificationUtil.isSupportCheckNotification()) {
            if (AliNotificationUtil.isNotificationSystem(getActivity())) {
                mServiceStatusTV.setText(getString(R.string.home_memberinfo_in_service));
            } else {
                mServiceStatusTV.setText(getString(R.string.home_memberinfo_off_service));
            }
        }
    }
}
