/*
 * Hosts the Flutter conversation list as a child fragment of the messenger page and rebuilds it
 * when the logged-in login id and account id pair changes. Each resume call first makes sure the
 * child matches the current account. Then, for a non-null account id, it refreshes widget
 * settings, starts a contact sync and schedules a UI conversation reconciliation 10 seconds later.
 * Contact updates arrive through the ImCallback methods, registered in onAttach and removed in
 * onDetach, and are passed to Flutter as a refresh event. Tab taps go through goTopAndRefresh and
 * a main-looper Handler that tells single taps from double taps. Logged-out users are sent to
 * sign-in on attach and each time the page is shown again.
 */
package com.alibaba.hermes.im.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.LogUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import com.alibaba.hermes.im.util.FragmentUtils;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.hermes.HermesManager;
import com.alibaba.hermes.im.ActivityMessenger;
import com.alibaba.hermes.im.util.ImDiskCheckHelper;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.ImEngine;
import com.alibaba.im.common.sync.ImSyncPerfHelper;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;
import com.alibaba.newcontact.utils.NContactUtils;
import android.alibaba.openatm.callback.ImCallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

import callback.CallbackDispatcher;
import android.alibaba.hermes.im.fragment.HermesBaseFragment;

public class HermesHomeFlutterFragment extends HermesBaseFragment
        implements View.OnClickListener, ImCallback {
    public static final String PAGE_TAG = "HermesHomeFlutterFragment";
    IFlutterFragment mIFlutterFragment;
    /**
     * Key of the account the current Flutter child was built for, in the form loginId|aliId.
     */
    private String mFlutterAccount;
    /**
     * Sent to Flutter as isTab=1 or 0; set from KEY_AS_CHILD in initBodyControl.
     */
    private boolean isTab = true;
    private static final int SINGLE_TAP = 1;

    private static final int DOUBLE_TAP = SINGLE_TAP + 1;
    /**
     * Time of the last counted tap; 0 means no tap is pending, so the next tap always counts as a
     * first tap.
     */
    private long mCurTapTime = 0;
    private Handler mHandler;
    private String mContactAccountId;

    public static final String KEY_AS_CHILD = "as_messenger_child";

    /**
     * The callback is static and touches no instance state, so queued messages hold no reference
     * to this fragment.
     */
    private final Handler.Callback mCallback = HermesHomeFlutterFragment::handleMessage;

    /**
     * Creates the Flutter child once per account; a call for another account replaces it.
     * Exceptions are logged and swallowed. If createFragment throws, mIFlutterFragment stays null
     * and the next resume retries. A failure after it is assigned is not retried.
     */
    private void checkFlutterFragmentInIt(final String aliId) {
        try {
            // String concatenation turns a null aliId into the text null, so a null id still gives
            // a distinct key, and a later real id triggers a rebuild.
            String account = MemberInterface.getInstance().getCurrentAccountLoginId() + "|" + aliId;
            if (mIFlutterFragment != null && !account.equals(mFlutterAccount)) {
                // The old child is removed synchronously so the add below cannot leave two
                // conversation lists in flutter_content.
                getChildFragmentManager().beginTransaction().remove(mIFlutterFragment.getFragment()).commitNowAllowingStateLoss();
                mIFlutterFragment = null;
            }
            if (mIFlutterFragment == null) {
                mFlutterAccount = account;
                String loginId = MemberInterface.getInstance().getCurrentAccountLoginId();
                Uri.Builder builder = Uri.parse("enalibaba://conversationListNew").buildUpon();
                if (!TextUtils.isEmpty(loginId)) {
                    builder.appendQueryParameter("loginId", loginId);
                }
                if (!TextUtils.isEmpty(aliId)) {
                    builder.appendQueryParameter("aliId", aliId);
                }
                // Uses whatever isTab holds at this call, so initBodyControl must have run first
                // for an embedded instance to send 0.
                builder.appendQueryParameter("isTab", isTab ? "1" : "0");
                String routerString = builder.toString();

                mIFlutterFragment = FlutterInterface.getInstance().createFragment(routerString, "conversation");
                // Whenever Flutter updates the system UI, the status bar font is set dark again,
                // so the dark font survives Flutter's own changes.
                mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
                    @Override
                    public void onUpdateSystemUi(IFlutterFragment fragment) {
                        setStatusBarDarkFont(true);
                    }
                });
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                ft.add(R.id.flutter_content, mIFlutterFragment.getFragment());
                // commitNowAllowingStateLoss attaches the child immediately and does not throw if
                // the host state was already saved.
                ft.commitNowAllowingStateLoss();
            }
        } catch (Exception e) {
            LogUtil.e(PAGE_TAG, e.toString());
        }
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        if (MemberInterface.getInstance().hasAccountLogin()) {

            return super.getAnalyticsTrackPageEnterParams();
        }
        // Logged-out users get a fixed map with isTab true and isLogin false, whatever the isTab
        // field holds.
        TrackMap trackMap = new TrackMap("isTab", "true");
        trackMap.put("isLogin", "false");
        return trackMap;
    }

    /**
     * A second tap within 200 ms cancels the pending single-tap refresh.
     */
    @Override
    public void goTopAndRefresh() {

        if (ImUtils.buyerApp()) {
            if (mHandler == null) {
                // Created on first use with the static callback; onDestroy clears its queue.
                mHandler = new Handler(Looper.getMainLooper(), mCallback);
            }
            long preTime = mCurTapTime;
            mCurTapTime = System.currentTimeMillis();
            long msec = mCurTapTime - preTime;
            // Example: taps at 1000 and 1150 ms give 150, so the queued single tap is removed and
            // a DOUBLE_TAP is sent, which handleMessage consumes without posting anything. Taps at
            // 1000 and 1300 give 300, so each tap queues its own refresh 210 ms later.
            if (msec < 200) {
                // Resetting to 0 makes a third quick tap start a new single-tap cycle instead of
                // counting as another double.
                mCurTapTime = 0;
                mHandler.removeMessages(SINGLE_TAP);
                mHandler.sendEmptyMessage(DOUBLE_TAP);
            } else {
                // The 210 ms delay is just over the 200 ms window, so a second tap can still
                // remove this message before it runs.
                mHandler.sendEmptyMessageDelayed(SINGLE_TAP, 210);
            }
        }


    }

    private void jumpToLoginPageIfUnLogin() {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            Router.getInstance().getRouteApi().jumpPage(getActivity(), "enalibaba://popSignIn?from=messenger");
        }
    }

    @Override
    public void initBodyControl(View mRootView) {
        super.initBodyControl(mRootView);
        if (getArguments() != null) {
            // An absent key makes getBoolean return false, so isTab stays true unless the child
            // flag is set.
            isTab = !getArguments().getBoolean(KEY_AS_CHILD);
        } else {
            isTab = true;
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        String accountId = MemberInterface.getInstance().getCurrentAccountAlid();
        mContactAccountId = accountId;

        // This registration is paired with removeContactListener in onDetach. Both look up the
        // engine by the account id current at attach.
        ImEngine.withAliId(accountId)
                .getImContactService()
                .addContactListener(this);
        ImDiskCheckHelper.delayCheckDiskSpaceAndToastIfNecessary(getActivity());

        jumpToLoginPageIfUnLogin();
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null removes every queued tap message, so no go-top event is posted after
            // destroy.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        String accountId = mContactAccountId;

        ImEngine.withAliId(accountId)
                .getImContactService()
                .removeContactListener(this);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        // Track info and default params are refreshed before anything else, since both depend on
        // the current login state.
        mPageTrackViewModel.setPageTrackInfo(getPageInfo());
        mPageTrackViewModel.setDefaultMap(getAnalyticsTrackPageEnterParams());
        // Forwarding happens only once the child exists; before the first resume there is nothing
        // to forward to.
        if (mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
            mIFlutterFragment.getFragment().onHiddenChanged(hidden);
            FragmentUtils.setFragmentHide(mIFlutterFragment.getFragment(), hidden);
        }
        super.onHiddenChanged(hidden);
        // Each time the page becomes visible again, a logged-out user is sent to sign-in.
        if (!hidden) {
            jumpToLoginPageIfUnLogin();
        }
    }

    @Override
    public void onSuccess(@Nullable Object wxContactModel) {
        // Any successful contact update asks the Flutter list to refresh, with conversation set to
        // 1; the passed model itself is not inspected.
        Map<String, Object> params = new HashMap<>();
        params.put("conversation", "1");
        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", params);
        if (ImLog.debug()) {
            ImLog.dUser(PAGE_TAG, "onContactsUpdated onSuccess");
        }
    }

    @Override
    public void onError(Throwable error, String message) {

    }

    @Override
    public void onProgress(int progress) {
        // Progress and completion are handed to CallbackDispatcher unchanged.
        CallbackDispatcher.notifyProgress(this, progress);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarDarkFont(true);

        boolean isMessengerActivity = getActivity() instanceof ActivityMessenger;
    }

    @Override
    public void onComplete() {
        CallbackDispatcher.notifyComplete(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_signin_view_signin_hermes) {
            MemberInterface.getInstance().jumpToPageMemberLogin(getActivity(), "");
            BusinessTrackInterface.getInstance().onClickEvent("MessagerNotSign", "Signin");
        }
    }

    @Override
    public int getLayoutContent() {
        return R.layout.layout_flutter_hermes_fragment;
    }

    @Override
    public boolean isNeedImmersive() {
        return true;
    }

    private static boolean handleMessage(@NonNull Message msg) {
        // Both tap codes return true so the Handler treats them as handled, but only SINGLE_TAP
        // posts the go-top-and-refresh event; any other code returns false.
        final int what = msg.what;
        if (what != SINGLE_TAP) {
            return what == DOUBLE_TAP;
        }
        FlutterInterface.getInstance().postFlutterEvent("messager/go_top_and_refresh", null);
        return true;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // When logged out, a new PageTrackInfo is built on every call instead of using the
        // inherited one.
        if (MemberInterface.getInstance().hasAccountLogin()) {

            return super.getPageInfo();
        }
        return new PageTrackInfo("Messengerchatlist");
    }

    public static String getCurrentPageName() {

        // The logged-out name matches the page name used by the sign-in click event in onClick.
        if (MemberInterface.getInstance().hasAccountLogin()) {

            return "Messengerchatlist";
        }
        return "MessagerNotSign";
    }

    @Override
    public void resume() {
        // checkFlutterFragmentInIt runs even for a null account id; the steps below need one.
        String accountId = MemberInterface.getInstance().getCurrentAccountAlid();
        checkFlutterFragmentInIt(accountId);


        if (accountId != null) {
            if (MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
                HermesManager.displayWidgetSettings(true, false);
            }

            NContactUtils.newContactSyncWithFatigueSafety(accountId);

            // The reconciliation is posted on a separate main-thread Handler rather than mHandler,
            // so onDestroy's clearing does not cancel it; the lambda captures only the account id.
            long delayRectify = 10 * 1000L;
            Handler uiHandler = new Handler(Looper.getMainLooper());
            uiHandler.postDelayed(() -> reconcileUiConversations(accountId), delayRectify);
        }
    }

    private static void reconcileUiConversations(String accountId) {
        ImSyncPerfHelper.startUIConvReconciliation(accountId);
    }
}
