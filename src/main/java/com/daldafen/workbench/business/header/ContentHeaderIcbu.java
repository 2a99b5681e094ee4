/*
 * Builds and maintains the home action bar. attach inflates the custom header and wires the
 * avatar, scan, help-center and search clicks with tracking, then loads the current account's
 * avatar and requests its account info. The constructor subscribes to the message bus, so avatar
 * updates, account switches and account-info results arrive on the main thread, and each can
 * refresh the avatar through refreshAvatar. The guest-login preference is read at each use and
 * decides whether the avatar is cropped, whether the slide menu opens, and whether the welcome
 * title or the search bar shows. The view fields are set only in initActionBar, so attach must run
 * before an account-info event touches them.
 */
package com.daldafen.workbench.business.header;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.api.desktop.MainSlideMenuControllerEvent;
import com.alibaba.icbu.alisupplier.api.event.UpdateAvatarEvent;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuAccountInfoEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.SwitchAccountEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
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
import com.daldafen.workbench.controller.HomeController;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Objects;

/**
 * 国际版 Header 逻辑
 */
public class ContentHeaderIcbu extends Header {

    private static final String TAG = "ContentHeaderIcbu dxh";

    /**
     * Holds the service_type from the latest account-info event that carried one, and stays empty
     * until then.
     */
    private String mIcbuAccountServiceType = "";

    LinearLayout linearLayout;

    // 国际欢迎词
    TextView tvGuestWelcomeTitle;

    /**
     * Registering here lets the onEventMainThread methods receive events from construction on;
     * Header.onDestroy unregisters.
     */
    public ContentHeaderIcbu() {
        MsgBus.register(this);
    }

    /**
     * An empty or null URL is ignored, so the current image stays. The URL is kept as the view
     * tag, so a repeated URL (say from reInit and then a portrait event with the same value) loads
     * only once.
     */
    private void refreshAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) {
            return;
        }
        final RadiusImageView imageView = (RadiusImageView) actionBar.findViewById(R.id.image_shop_avatar);

        // 非访客模式下裁剪显示
        boolean guestLogin = PriviVel.global().getBoolean("guest_login_mode", false);
        // In guest mode the scale type is left as it was set before.
        if (!guestLogin) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!avatarUrl.equals(imageView.getTag())) {
            imageView.setTag(avatarUrl);
            ScrawlerManager.load(avatarUrl).into(imageView);
        }
    }

    @Override
    public void attach(Fragment fragment, ViewGroup rootView, EnvProvider envProvider) {
        LogUtil.d(TAG, "attach");
        this.envProvider = envProvider;
        this.fragment = fragment;
        actionBar = rootView.findViewById(R.id.base_title_bar);
        initActionBar(rootView);
        reInit();
    }

    @Override
    public void initActionBar(ViewGroup root) {
        actionBar = root.findViewById(R.id.base_title_bar);
        DynamicModuleProxy.getInstance().registerItemModuleProxy(
            new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_HOME, ModuleCodeInfo.ROOT_HOME, actionBar,
                new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_")));
        View screenSlideIndicatorLayout = actionBar.findViewById(R.id.screenSlideIndicatorLayout);
        screenSlideIndicatorLayout.setVisibility(View.GONE);
        ViewStub aliViewStub = (ViewStub) actionBar.findViewById(R.id.custom_head);
        // inflate replaces the stub in the hierarchy, so a second call on the same root would no
        // longer find it; this method can run only once per root.
        RelativeLayout aliView = (RelativeLayout) aliViewStub.inflate();
        FrameLayout ivShopAvatar = (FrameLayout) aliView.findViewById(R.id.layout_shop_avatar);
        BusinessTrackInterface.getInstance().bindUTTrack(ivShopAvatar, new UTPageTrackInfo("page_home"), "sidebar", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(ivShopAvatar);

        // The guest flag is read on each click, so a mode change after setup still blocks the
        // menu.
        ivShopAvatar.setOnClickListener(view -> {
            // 访客模式下, 不能菜单切换
            boolean guestLogin = PriviVel.global().getBoolean("guest_login_mode", false);
            if (!guestLogin) {
                MainSlideMenuControllerEvent event = new MainSlideMenuControllerEvent();
                event.open = true;
                EventBus.getDefault().post(event);
            }
        });

        final ImageView imageView = (ImageView) actionBar.findViewById(R.id.button_scan);
        imageView.setImageResource(R.drawable.ic_home_header_scan);
        BusinessTrackInterface.getInstance().bindUTTrack(imageView, new UTPageTrackInfo("page_home"), "scan", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(imageView);
        imageView.setOnClickListener(view -> {
            //UT
            BusinessTrackInterface.getInstance().onClickEvent(view, true);
            // The scan result comes back through Header.onActivityResult under REQUEST_SCAN.
            UIPageRouter.startActivityForResult(fragment, "common_scan", REQUEST_SCAN, null);
        });

        // HelpCenter
        final ImageView imageHelpCenter = (ImageView) actionBar.findViewById(R.id.button_helper_center);
        imageHelpCenter.setImageResource(R.drawable.ic_home_header_help);
        BusinessTrackInterface.getInstance().bindUTTrack(imageHelpCenter, new UTPageTrackInfo("page_home"), "helpcenter", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(imageHelpCenter);
        imageHelpCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //UT
                BusinessTrackInterface.getInstance().onClickEvent(view, true);
                String url = "https://ai.alimebot.alibaba.com/intl/index.htm?from=3Jls7uHlL8";
                String localeName = CoreApiImpl.getInstance().getLanguageImpl().getDefaultLocale();
                // An empty locale, or one containing "zh" or "zt", selects the second URL: "zh_CN"
                // takes it, while "en_US" keeps the first.
                if (TextUtils.isEmpty(localeName) || localeName.contains("zh") || localeName.contains("zt")) {
                    //中文url
                    url = "https://ai.alimebot.alibaba.com/intl/index.htm?from=cvQAJtt4Qe";
                }
                ContainerRouter.getsInstance().router(fragment.getActivity(), url);
            }
        });

        tvGuestWelcomeTitle = actionBar.findViewById(R.id.tv_guest_welcome_title);
        linearLayout = (LinearLayout) actionBar.findViewById(R.id.lyt_search_view);
        // 访客模式
        boolean guestLogin = PriviVel.global().getBoolean("guest_login_mode", false);
        // Guest mode shows the welcome title in place of the search bar; the same choice is made
        // again on each account-info event.
        if (guestLogin) {
            tvGuestWelcomeTitle.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
        } else {
            tvGuestWelcomeTitle.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }

        // 搜索
        final ImageView imageViewSearch = (ImageView) actionBar.findViewById(R.id.btn_search_image);
        imageViewSearch.setImageResource(R.drawable.ic_home_header_search);
        BusinessTrackInterface.getInstance().bindUTTrack(linearLayout, new UTPageTrackInfo("page_home"), "search", "1", null);
        BusinessTrackInterface.getInstance().onAutoExpoEvent(linearLayout);
        linearLayout.setOnClickListener(view -> {
            //UT
            BusinessTrackInterface.getInstance().onClickEvent(linearLayout);
            ContainerRouter.getsInstance().router(fragment.getActivity(), "enalibaba://homeSearch");
        });
    }

    /**
     * The new avatar is applied only when the event's longNick matches the foreground account; if
     * the foreground nick is null, every event is ignored.
     */
    public void onEventMainThread(UpdateAvatarEvent event) {
        LogUtil.d(TAG, "onEventMainThread AvtarUpdateEvent");
        final String currentUserLongNick = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        if (currentUserLongNick != null && currentUserLongNick.equals(event.longNick)) {
            refreshAvatar(event.newAvatar);
        }
    }

    @Override
    public void onResume() {
        LogUtil.d(TAG, "onResume ");
    }

    @Override
    public void reInit() {
        LogUtil.d(TAG, "reInit");
        // With no workbench account, neither the avatar nor the account info is refreshed. A new
        // HomeController is made on each call to request info for this user id.
        final AccountEntity currentWorkbenchAccount = (Account) CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentWorkbenchAccount();
        HomeController mController = new HomeController();
        if (null != currentWorkbenchAccount) {
            refreshAvatar(currentWorkbenchAccount.getAvatar());
            mController.getIcbuAccountInfo(currentWorkbenchAccount.getUserId());
        }
    }

    // 切换账号
    public void onEventMainThread(SwitchAccountEvent event) {
        LogUtil.d(TAG, "onEventMainThread SwitchAccountEvent");
        reInit();
    }

    /**
     * An empty map changes nothing, not even the visibility of the title and search bar.
     */
    public void onEventMainThread(IcbuAccountInfoEvent event) {
        Map<String, Object> accountInfoIcbu = event.accountInfoIcbu;
        LogUtil.d(TAG, accountInfoIcbu.toString());

        if (accountInfoIcbu.size() > 0) {
            if (accountInfoIcbu.get("portrait") != null) {
                final Long userid = (Long) accountInfoIcbu.get("userid");//Long 类型
                final long foreAccountUserId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId();
                // The long user id is boxed before comparing, so 42L in the map matches a
                // foreground id of 42, while a missing userid never matches.
                if (Objects.equals(userid, foreAccountUserId)) {
                    // String.valueOf turns a non-string portrait value into its text before it is
                    // used as a URL.
                    String icbuPortrait = String.valueOf(accountInfoIcbu.get("portrait"));
                    refreshAvatar(icbuPortrait);
                }
            }
            if (accountInfoIcbu.get("service_type") != null) {
                mIcbuAccountServiceType = String.valueOf(accountInfoIcbu.get("service_type"));
            }
            // 访客模式
            boolean guestLogin = PriviVel.global().getBoolean("guest_login_mode", false);
            // The guest flag is read again here, so a preference change since setup is reflected
            // once the account info arrives.
            if (guestLogin) {
                tvGuestWelcomeTitle.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.GONE);
            } else {
                tvGuestWelcomeTitle.setVisibility(View.GONE);
                linearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives 0 until the action bar has been laid out.
     */
    public int getHeight() {
        return actionBar.getHeight();
    }

}
