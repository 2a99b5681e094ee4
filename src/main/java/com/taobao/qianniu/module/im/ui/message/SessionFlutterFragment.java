package com.taobao.qianniu.module.im.ui.message;

import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.model.TrackPageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.FlutterUpdateSystemUiObserver;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.app.seller.R;
import com.taobao.daldafen.desktop.DesktopBaseFragment;

/**
 * The message tab: the conversation list is a Flutter page, held as a child fragment in a frame
 * with id flutter_content. Each time the tab comes to the front it posts RefreshUnreadEvent, so
 * the conversation entries and their unread counts are brought up to date.
 */
public class SessionFlutterFragment extends DesktopBaseFragment {

    public static final String KEY_ACCOUNT_ID = "key_account_id";

    public static final String KEY_ROUTER = "key_router";

    /**
     * Route of the conversation list when none is given.
     */
    private static final String DEFAULT_ROUTER = "enalibaba://conversationList";

    /**
     * Asks the listeners to recount the unread messages of the conversation list.
     */
    public static class RefreshUnreadEvent extends MsgRoot {
        public String accountId;

        public RefreshUnreadEvent(String accountId) {
            this.accountId = accountId;
        }
    }

    private IFlutterFragment mIFlutterFragment;

    /**
     * @param accountId the account whose conversations are shown, may be null
     * @param router    the Flutter route of the list, the default list when empty
     */
    public static SessionFlutterFragment newInstance(String accountId, String router) {
        SessionFlutterFragment fragment = new SessionFlutterFragment();
        Bundle args = new Bundle();
        args.putString(KEY_ACCOUNT_ID, accountId);
        args.putString(KEY_ROUTER, router);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout rootView = new FrameLayout(inflater.getContext());
        rootView.setId(R.id.flutter_content);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        String router = getArguments() != null ? getArguments().getString(KEY_ROUTER) : null;
        if (TextUtils.isEmpty(router)) {
            router = DEFAULT_ROUTER;
        }
        mIFlutterFragment = FlutterInterface.getInstance().createFragment(router, "conversation");
        mIFlutterFragment.addFlutterUpdateSystemUiObserver(new FlutterUpdateSystemUiObserver() {
            @Override
            public void onUpdateSystemUi(IFlutterFragment fragment) {
                configSystemUIColor();
            }
        });
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(R.id.flutter_content, mIFlutterFragment.getFragment());
        transaction.commitNowAllowingStateLoss();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            postRefreshUnread();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // A child fragment is not told when its parent is hidden or shown.
        if (mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
            mIFlutterFragment.getFragment().onHiddenChanged(hidden);
        }
        super.onHiddenChanged(hidden);
        if (!hidden) {
            postRefreshUnread();
        }
    }

    private void postRefreshUnread() {
        String accountId = getArguments() != null ? getArguments().getString(KEY_ACCOUNT_ID) : null;
        MsgBus.postMsg(new RefreshUnreadEvent(accountId));
    }

    @Override
    public ModuleCodeInfo getGroupModuleInfo() {
        return ModuleCodeInfo.ROOT_QN_SESSION;
    }

    @Override
    public TrackPageInfo getPageInfo() {
        return new UTPageTrackInfo("page_message");
    }
}
