/*
 * Home-screen header view that shows the account name, the avatar, a verification status row, and
 * scan, search and avatar buttons. The host must call attach first, because it stores the fragment
 * and env provider that the click handlers and result handling use, builds the action bar, then
 * runs reInit. onResume, refreshStatus and handleActivityResult are forwarded from the host.
 * onDestroy undoes the MsgBus registration made in the constructor. Status comes from an async
 * mtop request whose success path stores currentStatus and redraws the status row. Every avatar
 * update, whether from reInit, resume or the onEventMainThread handlers, goes through
 * refreshAvatar.
 */
package com.daldafen.workbench.business.header;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccountBehalf;
import com.alibaba.icbu.alisupplier.coreapi.account.model.AccountEntity;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.container.ContainerRouter;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopException;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.alibaba.intl.android.mtop.MtopResponseWrapper;
import com.alibaba.intl.android.picture.ScrawlerManager;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.qui.component.CoAlertDialog;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class ContentHeaderForCnfm extends RelativeLayout
{
    private final static String TAG = "ContentHeaderForCnfm";

    /**
     * Set by attach; the click handlers and handleActivityResult call fragment.getActivity(), so
     * they need attach to have run.
     */
    protected Fragment fragment;
    protected EnvProvider envProvider;

    private LayoutInflater mInflater;
    private View mRootView;

    private CoAlertDialog mScanLoginAlertDialog;

    private TextView userName;
    /**
     * Null until initActionBar runs; refreshAvatar does nothing while it is null.
     */
    private RadiusImageView mAvatarView;
    private LinearLayout statusLayout;
    private TextView statusTextView;
    private TextView tvFreeShopTitle;
    TextView tvGuestWelcomeTitle;
    ImageView searchImageView;

    /**
     * Null until a status request succeeds. "SUCCESS" selects the verified texts and the upgrade
     * link, and any other value selects the not-verified texts and the action popup link.
     */
    private String currentStatus;

    public ContentHeaderForCnfm(Context context)
    {
        this(context, null);
    }

    public ContentHeaderForCnfm(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate returns the root passed in, so mRootView is this view
        // itself.
        mRootView = mInflater.inflate(R.layout.new_actionbar_for_cnfm, this, true);
        statusLayout = mRootView.findViewById(R.id.container_status);
        statusTextView = mRootView.findViewById(R.id.tv_status);
        tvFreeShopTitle = mRootView.findViewById(R.id.tv_free_shop_title);
        // Stays registered until onDestroy unregisters it.
        MsgBus.register(this);
    }



    /**
     * Runs the request on the network queue. A null response or an API failure is thrown inside
     * the task so it reaches the error callback, which only logs, leaving currentStatus and the
     * status row as they were.
     */
    private void loadCurrentStatus() {
        try {
            MtopRequestWrapper request = MtopRequestWrapper.build(
                    "mtop.icbu.mobile.supplier.service.cnfmUserStatus",
                    "1.0",
                    "GET"
            );

            Async.on(() -> {
                        MtopResponseWrapper response = MtopClient.syncRequest(request, MtopResponseWrapper.class);
                        if (response == null) {
                            throw new IllegalStateException("Empty status response");
                        }
                        if (!response.isApiSuccess()) {
                            // A null retCode is passed on as an empty string.
                            throw new MtopException(response.getResponseCode(),
                                    response.getRetCode() == null ? "" : response.getRetCode());
                        }
                        return response;
                    }).error(e -> LogUtil.e(TAG, "Failed to load current status", e))
                    .success(response -> {
                        try {
                            JSONObject jsonObject = response.getDataJsonObject();
                            if (jsonObject != null) {

                                // getString throws when the "data" key is absent; the catch below
                                // logs that and skips the UI update.
                                currentStatus = jsonObject.getString("data");
                                updateStatusUI();
                            }
                        } catch (Exception e) {
                            LogUtil.e(TAG, "Error processing status response", e);
                        }
                    })
                    .fire(Queues.obtainNetworkQueue());
        } catch (Exception e) {
            // Catches failures in building or scheduling the request, not in the async task
            // itself.
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for an empty URL. The last loaded URL is kept in the view's tag, so when reInit
     * and an account-info event deliver the same URL, the image loads only once.
     */
    private void refreshAvatar(String avatarUrl) {
        if (mAvatarView == null || TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        // In guest mode the scale type from the layout is left unchanged.
        if (!PriviVel.global().getBoolean("guest_login_mode", false)) {
            mAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!avatarUrl.equals(mAvatarView.getTag())) {
            mAvatarView.setTag(avatarUrl);
            ScrawlerManager.load(avatarUrl).into(mAvatarView);
        }
    }

    private void refreshHomeAvatar() {
        // Uses the foreground account, whereas reInit reads the current workbench account.
        AccountEntity accountEntity = (AccountEntity) CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount();
        if (accountEntity == null) return;
        refreshAvatar(accountEntity.getAvatar());
    }

    /**
     * Each call replaces the click listener. The link is chosen at click time from currentStatus,
     * so a later status change also changes where a click goes.
     */
    private void updateStatusUI() {
        if (statusLayout == null || statusTextView == null || tvFreeShopTitle == null) return;

        statusLayout.setOnClickListener(v -> {
            String url = "SUCCESS".equals(currentStatus)
                    ? "https://crm.example/seller/upgradeCgs.htm"
                    : "https://crm.example/seller/action.htm?wx_popup=true&wx_navbar_transparent=true&wx_swipe_close=true&wx_modal_type=popup_h2";
            ContainerRouter.getsInstance().router(fragment.getActivity(), url);
        });

        if (currentStatus != null) {
            switch (currentStatus) {
                case "SUCCESS":
                    statusTextView.setText(getResources().getString(R.string.home_cnfm_header_with_verfied_title));
                    tvFreeShopTitle.setText(getResources().getString(R.string.home_cnfm_header_with_verfied_subtitle));
                    break;
                default:
                    statusTextView.setText(getResources().getString(R.string.home_cnfm_header_without_verfied_title));
                    tvFreeShopTitle.setText(getResources().getString(R.string.home_cnfm_header_without_verfied_subtitle));
            }
        } else {
            // Only this branch changes visibility; none of the shown code sets the row visible
            // again.
            statusLayout.setVisibility(GONE);
        }
    }

    public void attach(Fragment fragment, ViewGroup content, EnvProvider provider)
    {
        LogUtil.d(TAG, "attach");

        this.envProvider = provider;
        this.fragment = fragment;

        // This order is required: reInit writes to userName and mAvatarView, which are only looked
        // up inside initActionBar.
        initActionBar(content);
        reInit();
    }

    /**
     * Reloads the avatar only when the foreground account's URL differs from the tagged one.
     */
    public void onResume() {
        refreshHomeAvatar();
    }

    public void refreshStatus() {
        loadCurrentStatus();
    }


    public void initActionBar(ViewGroup content)
    {
        // Each call adds the status-bar height to the top padding again, so calling initActionBar
        // twice pads twice.
        useStatusBarPaddingOnKitkatAbove();
        // The request is async, so the status views it updates are the ones already found in the
        // constructor.
        loadCurrentStatus();
        FrameLayout shopAvatarLayout = (FrameLayout)mRootView.findViewById(R.id.layout_shop_avatar);
        mAvatarView = (RadiusImageView)mRootView.findViewById(R.id.image_shop_avatar);

        //Avatar left button
        BusinessTrackInterface.getInstance().bindUTTrack(shopAvatarLayout,
            new UTPageTrackInfo("page_home"), "sidebar", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(shopAvatarLayout);

        shopAvatarLayout.setOnClickListener(v -> {
            // A missing flag counts as non-guest, as in the other reads in this class.
            if (PriviVel.global().getBoolean("guest_login_mode", false)) {
                ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://signInSupplier");
            } else {
                MainSlideMenuControllerEvent event = new MainSlideMenuControllerEvent();
                event.open = true;
                EventBus.getDefault().post(event);
            }
        });

        userName = (TextView)mRootView.findViewById(R.id.tv_username);

        ImageView imgBtnScan = (ImageView)mRootView.findViewById(R.id.button_scan);
        BusinessTrackInterface.getInstance().bindUTTrack(imgBtnScan, new UTPageTrackInfo("page_home"), "scan", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(imgBtnScan);
        imgBtnScan.setOnClickListener(
            v -> {
                BusinessTrackInterface.getInstance().onClickEvent(v, true);
                // Request code 1 must match the case handled in handleActivityResult.
                UIPageRouter.startActivityForResult(fragment, "common_scan", 1, null);
            }
        );

        // add for guest mode
        tvGuestWelcomeTitle = mRootView.findViewById(R.id.tv_guest_welcome_title);
        searchImageView = mRootView.findViewById(R.id.btn_search_image);
        // The guest flag is read once here. The IcbuAccountInfoEvent handler later re-applies the
        // title and search visibility, but not right_wrap_layout.
        if (PriviVel.global().getBoolean("guest_login_mode", false)) {
            tvGuestWelcomeTitle.setVisibility(View.VISIBLE);
            searchImageView.setVisibility(View.GONE);
            mRootView.findViewById(R.id.right_wrap_layout).setVisibility(View.GONE);
        } else {
            tvGuestWelcomeTitle.setVisibility(View.GONE);
            searchImageView.setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.right_wrap_layout).setVisibility(View.VISIBLE);
        }

        //add for search
        BusinessTrackInterface.getInstance().bindUTTrack(searchImageView, new UTPageTrackInfo("page_home"), "search", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(searchImageView);
        searchImageView.setOnClickListener(v -> {
            BusinessTrackInterface.getInstance().onClickEvent(searchImageView);
            ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://homeSearch");
        });

    }

    /**
     * Returns true for request code 1 whatever the result code, so cancelled scans also count as
     * handled. Any other code returns false for the host to handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        LogUtil.d(TAG, "onActivityResult " + requestCode);
        switch (requestCode)
        {
            case 1:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    String resultString = data.getStringExtra("SCAN_RESULT");
                    // A result without SCAN_TYPE is treated as type 1.
                    int resultType = data.getIntExtra("SCAN_TYPE", 1);
                    long uid = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkBenchUserId();
                    // Uses the provider's controller, unlike reInit, which creates a new
                    // HomeController.
                    HomeController controller = envProvider.getHomeController();

                    controller.onScanResult(fragment.getActivity(), resultString, uid, resultType);
                }
                break;
            }
            default:
                return false;
        }

        return true;
    }

    /**
     * Must be called for this view to stop receiving bus events, since the constructor registered
     * it.
     */
    public void onDestroy()
    {
        LogUtil.d(TAG,"onDestroy ");
        if (mScanLoginAlertDialog != null)
        {
            mScanLoginAlertDialog.cancel();
            mScanLoginAlertDialog = null;
        }
        MsgBus.unregister(this);
    }

    /**
     * 店铺切换成功之后调用
     */
    public void onEventMainThread(SwitchAccountEvent event)
    {
        LogUtil.d(TAG, "onEventMainThread SwitchAccountEvent");
        reInit();
    }
    /**
     * Does nothing when there is no current workbench account. The displayed name comes from
     * MemberInterface's account info, not from that workbench account.
     */
    public void reInit()
    {
        LogUtil.d(TAG, "reInit");
        IAccountBehalf accountBehalf = CoreApiImpl.getInstance().getAccountBehalfImpl();
        AccountEntity currentAccount = (AccountEntity) accountBehalf.getCurrentWorkbenchAccount();
        HomeController controller = new HomeController();
        if(currentAccount!=null) {
            controller.getIcbuAccountInfo(currentAccount.getUserId());
            refreshAvatar(currentAccount.getAvatar());

            AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();

            if (accountInfo == null) {
                userName.setText("");
                return;
            }

            String prefix = accountInfo.firstName != null ? accountInfo.firstName : "";
            String subfix = accountInfo.lastName != null ? accountInfo.lastName : "";

            // Missing parts become empty strings, e.g. firstName "Ann" with a null lastName shows
            // "Ann " and both null shows a single space.
            userName.setText(prefix + " " + subfix);
        }

    }


    /**
     * 收到账号信息之后调用
     * @param event 包含服务端数据信息
     */
    public void onEventMainThread(IcbuAccountInfoEvent event)
    {
        Map<String, Object> accountInfoIcbu = event.accountInfoIcbu;
        LogUtil.d(TAG, accountInfoIcbu.toString());
        // An empty map returns here, before the guest-mode visibility below is re-applied.
        if (accountInfoIcbu.size() <= 0)
        {
            return;
        }
        if (accountInfoIcbu.get("portrait") != null)
        {
            Long userId = (Long)accountInfoIcbu.get("userid");
            // The portrait is applied only when the event's userid matches the foreground
            // account's user id; Objects.equals gives false for a null userid rather than
            // throwing.
            if (Objects.equals(userId,
                CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId()))
            {
                refreshAvatar(String.valueOf(accountInfoIcbu.get("portrait")));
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

    /**
     * 头像被修改后调用
     */
    public void onEventMainThread(UpdateAvatarEvent event)
    {
        // Despite its name, this holds the long nick, and only an avatar change for the foreground
        // account's long nick updates the header.
        final String foreUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (foreUserId!=null && foreUserId.equals(event.longNick))
        {
            refreshAvatar(event.newAvatar);
        }
    }

    /**
     * Keeps the existing padding and adds the status-bar height on top, e.g. 8 px top padding plus
     * a 24 px status bar gives 32 px.
     */
    public void  useStatusBarPaddingOnKitkatAbove()
    {
        int statusHeight = Utils.getStatusBarHeight(getContext());

        int paddingTop = mRootView.getPaddingTop() + statusHeight;
        mRootView.setPadding(mRootView.getPaddingLeft(), paddingTop, mRootView.getPaddingRight(),
                mRootView.getPaddingBottom());

    }
}
