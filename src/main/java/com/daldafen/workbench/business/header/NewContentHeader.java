/*
 * Builds the home screen's top bar: it inflates its layout into itself and wires an avatar, a scan
 * button, a search button and two tab labels that stay in step with a pager. After construction
 * the caller must call attach with the fragment, environment and pager, because initActionBar
 * reads the pager's adapter and the click handlers use the fragment. It registers with MsgBus in
 * the constructor and unregisters in onDestroy. Account switches, avatar updates, account-info
 * events and onResume all lead to refreshAvatar. The "guest_login_mode" preference swaps search
 * and the add-gadget button for a welcome title.
 */
package com.daldafen.workbench.business.header;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.home.CustomScrollViewPager;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.qui.component.CoAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class NewContentHeader extends RelativeLayout {

    private final static String TAG = "NewContentHeader";

    TextView homePageText;

    TextView widgetPageText;

    private LayoutInflater mInflater;

    private View mRootView;

    protected EnvProvider envProvider;

    private CoAlertDialog mScanLoginAlertDialog;

    protected Fragment fragment;

    private RadiusImageView mAvatarView;

    TextView tvGuestWelcomeTitle;

    ImageView searchImageView;

    /**
     * Set by attach; it is null before then, so nothing that touches the pager may run earlier.
     */
    private CustomScrollViewPager mViewPager;


    public NewContentHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root, so mRootView is this view and the
        // layout's children hang directly under it.
        mRootView = mInflater.inflate(R.layout.new_actionbar, this, true);
        // Registering here means events can arrive before attach; refreshAvatar's null check on
        // mAvatarView covers that gap.
        MsgBus.register(this);
    }


    /**
     * A null or empty URL is ignored, so the current image stays. The URL is kept in the view's
     * tag, so loading the same URL twice only loads once and repeated refreshes cost nothing. In
     * guest mode the scale type is left as the layout set it.
     */
    private void refreshAvatar(String avatar) {
        if (mAvatarView != null) {
            String avatarUrl = avatar;
            if (!TextUtils.isEmpty(avatarUrl)) {
                if (!PriviVel.global().getBoolean("guest_login_mode", false)) {
                    mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                if (!avatarUrl.equals(mAvatarView.getTag())) {
                    mAvatarView.setTag(avatarUrl);
                    ScrawlerManager.load(avatarUrl).into(mAvatarView);
                }
            }
        }
    }

    /**
     * Reads the fore account, whereas reInit reads the current workbench account; a null account
     * leaves the avatar unchanged.
     */
    private void refreshHomeAvatar() {
        Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (account == null) {
            return;
        }
        refreshAvatar(((AccountEntity) account).getAvatar());
    }


    /**
     * Order matters: mViewPager must be assigned before initActionBar, which reads its adapter
     * count, and reInit runs last so mAvatarView already exists.
     */
    public void attach(Fragment mFragment, ViewGroup currentFragmentView, EnvProvider mEnvProvider,CustomScrollViewPager mViewPager) {
        LogUtil.d(TAG, "attach");
        this.envProvider = mEnvProvider;
        this.mViewPager = mViewPager;
        fragment = mFragment;
        initViewPager();
        initActionBar(currentFragmentView);
        reInit();
    }

    /**
     * The first argument becomes the selected label (gc1, bold) and the second the unselected one
     * (gc3, normal); both stay at size 18, so only colour and weight differ.
     */
    public void changeTextStatus(TextView origin, TextView target) {

        target.setTextColor(getContext().getResources().getColor(R.color.gc3));
        target.setTextSize(18);
        target.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));

        origin.setTextColor(getContext().getResources().getColor(R.color.gc1));
        origin.setTextSize(18);
        origin.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    public void initActionBar(ViewGroup currentFragmentView) {
        // Each call adds the status bar height on top of the existing top padding, e.g. 8 plus 24
        // gives 32 and a second call gives 56, so this must run once per view.
        useStatusBarPaddingOnKitkatAbove();

        FrameLayout leftImageLayout = mRootView.findViewById(R.id.layout_shop_avatar);
        mAvatarView = mRootView.findViewById(R.id.image_shop_avatar);
        BusinessTrackInterface.getInstance().bindUTTrack(leftImageLayout, new UTPageTrackInfo("page_home"), "sidebar", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(leftImageLayout);
        leftImageLayout.setOnClickListener(v -> {
            // Defaults to false as elsewhere, so with the key unset a click opens
            // the side menu rather than sign-in.
            if (PriviVel.global().getBoolean("guest_login_mode", false)) {
                ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://signInSupplier");
            } else {
                MainSlideMenuControllerEvent mainSlideMenuControllerEvent = new MainSlideMenuControllerEvent();
                mainSlideMenuControllerEvent.open = true;
                EventBus.getDefault().post(mainSlideMenuControllerEvent);
            }
        });

        ImageView mScanViewHQ = mRootView.findViewById(R.id.button_scan);
        BusinessTrackInterface.getInstance().bindUTTrack(mScanViewHQ, new UTPageTrackInfo("page_home"), "scan", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(mScanViewHQ);

        mScanViewHQ.setOnClickListener(v -> {
            // track
            BusinessTrackInterface.getInstance().onClickEvent(v, true);
            // Request code 1 is the one handleActivityResult handles as a scan result.
            UIPageRouter.startActivityForResult(fragment, "common_scan", 1, null);

        });


        tvGuestWelcomeTitle = mRootView.findViewById(R.id.tv_guest_welcome_title);
        searchImageView = mRootView.findViewById(R.id.btn_search_image);

        // The guest check runs once here; the account-info handler repeats it later, but only for
        // the title and search, not the add-gadget button.
        if (PriviVel.global().getBoolean("guest_login_mode", false)) {
            tvGuestWelcomeTitle.setVisibility(View.VISIBLE);
            searchImageView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.btn_add_gadget).setVisibility(View.GONE);
        } else {
            tvGuestWelcomeTitle.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.btn_add_gadget).setVisibility(View.VISIBLE);
        }

        BusinessTrackInterface.getInstance().bindUTTrack(searchImageView, new UTPageTrackInfo("page_home"), "search", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(searchImageView);
        searchImageView.setOnClickListener(v -> {
            BusinessTrackInterface.getInstance().onClickEvent(searchImageView);
            ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://homeSearch");
        });

        homePageText = findViewById(R.id.home_page_text);
        homePageText.setOnClickListener(e -> {
            switchToFragment(0);
        });
        widgetPageText = findViewById(R.id.widget_page_text);
        widgetPageText.setOnClickListener(e -> {
            switchToFragment(1);
        });
        // Highlights the home label on the assumption that the pager starts on page 0.
        changeTextStatus(homePageText, widgetPageText);
        // With a single page, both labels are hidden; this throws if the pager has no adapter yet.
        if (mViewPager.getAdapter().getCount() == 1) {
            widgetPageText.setVisibility(View.GONE);
            homePageText.setVisibility(View.GONE);
        }

    }


    /**
     * Returns true for request code 1 whatever the result code, so a cancelled scan still counts
     * as handled. Any other code returns false so the caller can pass it on. The scan type
     * defaults to 1 when the extra is missing.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d(TAG, "onActivityResult " + requestCode);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String result = data.getStringExtra("SCAN_RESULT");
                    int codeType = data.getIntExtra("SCAN_TYPE", 1);
                    long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkBenchUserId();
                    // 处理各类扫码结果
                    HomeController homeController = envProvider.getHomeController();
                    homeController.onScanResult(fragment.getActivity(), result, userId, codeType);
                }
                return true;
            default:
                break;
        }
        return false;
    }

    public void onDestroy() {
        LogUtil.d(TAG, "onDestroy ");
        if (mScanLoginAlertDialog != null) {
            mScanLoginAlertDialog.cancel();
            mScanLoginAlertDialog = null;
        }
        // Stops bus events from reaching a view that is being torn down.
        MsgBus.unregister(this);
    }

    public void onEventMainThread(UpdateAvatarEvent event) {
        LogUtil.d(TAG, "onEventMainThread AvtarUpdateEvent");
        String foreAccountLongnick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        // Only an update for the fore account's long nick changes the avatar; a null fore nick
        // ignores every update.
        if (foreAccountLongnick != null && foreAccountLongnick.equals(event.longNick)) {
            refreshAvatar(event.newAvatar);
        }
    }


    /**
     * Builds a fresh HomeController on each call, requests ICBU account info for the workbench
     * user and shows the avatar stored on the account straight away; a null account does nothing.
     */
    public void reInit() {
        Account account = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        HomeController homeController = new HomeController();
        if (account != null) {
            homeController.getIcbuAccountInfo(((AccountEntity) account).getUserId());
            refreshAvatar(((AccountEntity) account).getAvatar());
        }
    }

    public void useStatusBarPaddingOnKitkatAbove() {
        int h = mRootView.getPaddingTop() + Utils.getStatusBarHeight(getContext());
        mRootView.setPadding(mRootView.getPaddingLeft(), h,
                mRootView.getPaddingRight(),
                mRootView.getPaddingBottom());
    }

    public void onEventMainThread(SwitchAccountEvent event) {
        LogUtil.d(TAG, "onEventMainThread SwitchAccountEvent");
        reInit();
    }

    public void onEventMainThread(IcbuAccountInfoEvent event) {
        Map<String, Object> info = event.accountInfoIcbu;
        LogUtil.d(TAG, info.toString());
        // An empty map skips everything, including the guest-mode visibility refresh below.
        if (info.size() > 0) {
            if (info.get("portrait") != null) {
                // Objects.equals tolerates a missing userid; on a mismatch the portrait belongs to
                // another account and is not shown.
                if (Objects.equals((Long) info.get("userid"), CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId())) {
                    // Concatenating with an empty string turns the portrait value into its string
                    // form before loading.
                    refreshAvatar(info.get("portrait") + "");
                }
            }
            if (PriviVel.global().getBoolean("guest_login_mode", false)) {
                tvGuestWelcomeTitle.setVisibility(View.VISIBLE);
                searchImageView.setVisibility(View.GONE);
            } else {
                tvGuestWelcomeTitle.setVisibility(View.GONE);
                searchImageView.setVisibility(View.VISIBLE);
            }
        }
    }


    public void initViewPager() {
        // Tab taps go through switchToFragment and setCurrentItem into onPageSelected, so taps and
        // swipes share the same highlighting and tracking.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 0 is treated as the widget page.
                if (position == 0) {
                    changeTextStatus(homePageText, widgetPageText);
                    HashMap<String, String> map = new HashMap<String, String>();
                    BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("page_home"), "select_home_tab", "data", map, true);
                } else {
                    changeTextStatus(widgetPageText, homePageText);
                    HashMap<String, String> map = new HashMap<String, String>();
                    BusinessTrackInterface.getInstance().onClickEvent(new UTPageTrackInfo("page_home"), "select_home_tab", "widget", map, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onResume() {
        // Re-reads the fore account on each resume; the tag check in refreshAvatar skips the load
        // when the URL has not changed.
        refreshHomeAvatar();
    }


    public void switchToFragment(int index) {
        // Index 0 is the home page and 1 is the widget page, as the label click handlers pass
        // them.
        mViewPager.setCurrentItem(index);
    }

}
