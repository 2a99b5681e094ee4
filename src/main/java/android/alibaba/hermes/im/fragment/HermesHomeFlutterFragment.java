/*
 * Messenger home tab. With a logged-in account it hosts a Flutter conversation list as a child
 * fragment; otherwise it removes that child and shows a sign-in view inflated from a ViewStub,
 * with the toolbar. resume() drives the switch through checkAccountStatus, which rebuilds the
 * child whenever the account-specific URI changes. Contacts updates become a Flutter refresh
 * event, and hide or show changes go to the child before the base class reports visibility. Page
 * tracking uses a separate logged-out page name and parameters.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.presenter.ContactsManager;
import android.alibaba.hermes.HermesManager;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ApplicationUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.alibaba.hermes.im.util.FragmentUtils;

import com.alibaba.android.intl.device.NirvanaDevice;
import com.alibaba.android.intl.teldrassil.base.FlutterInterface;
import com.alibaba.android.intl.teldrassil.base.inter.IFlutterFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.msgbox.base.MsgBoxInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Hermes Home fragment hosting the Flutter conversation list.
 *
 */
public class HermesHomeFlutterFragment extends HermesBaseFragment implements ContactsManager.ContactsUpdateListener, View.OnClickListener {
    /**
     * When this argument is true, the toolbar shows a back arrow that calls the activity's
     * onBackPressed.
     */
    public static final String KEY_AS_CHILD = "as_messenger_child";
    private Toolbar mToolbar;
    private View mRootView;

    private ViewStub mViewStubSignIn;
    private View mViewGroupSignIn;
    /**
     * Current Flutter child; null before the first logged-in resume and after logout.
     */
    IFlutterFragment mIFlutterFragment;
    /**
     * URI the current child was created with, compared on each resume to detect an account change.
     */
    private String mFlutterUri;

    public HermesHomeFlutterFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener stays registered from attach to detach, so refresh events are sent even
        // while hidden.
        BusinessFriendsManager.getInstance().getContactsManager().addContactsUpdateListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BusinessFriendsManager.getInstance().getContactsManager().removeContactsUpdateListener(this);
    }

    @Override
    public int getLayoutContent() {
        return R.layout.layout_flutter_hermes_fragment;
    }

    @Override
    public void initBodyControl(View rootView) {
        super.initBodyControl(rootView);
        mRootView = rootView;
        mViewStubSignIn = (ViewStub) rootView.findViewById(R.id.id_stubview_fragment_hermes_conversation);
        mToolbar = (Toolbar) rootView.findViewById(R.id.id_toolbar_hermes_home);
        boolean asMsgBoxChild = getArguments() != null && getArguments().getBoolean(KEY_AS_CHILD);
        if (asMsgBoxChild) {
            mToolbar.setNavigationIcon(R.drawable.ic_md_arrow_back_black);
            mToolbar.setNavigationOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
        mToolbar.setTitle(R.string.tabbar_messenger);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBarDarkFont(true);
    }

    @Override
    public void resume() {
        boolean isLoginAccount = MemberInterface.getInstance().hasAccountLogin();
        checkAccountStatus(isLoginAccount);
        // Widget settings are shown only for a logged-in account with the toolbar widget switch
        // on.
        if (isLoginAccount && MsgBoxInterface.getInstance().isToolbarWidgetSwitchOn()) {
            HermesManager.displayWidgetSettings(true, false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Tracking info is reset on each hide or show so it matches the current login state.
        mPageTrackViewModel.setPageTrackInfo(getPageInfo());
        mPageTrackViewModel.setDefaultMap(getAnalyticsTrackPageEnterParams());

        // The Flutter child gets the hidden flag before super reports the visibility change.
        if (mIFlutterFragment != null && mIFlutterFragment.getFragment() != null) {
            mIFlutterFragment.getFragment().onHiddenChanged(hidden);
            FragmentUtils.setFragmentHide(mIFlutterFragment.getFragment(), hidden);
        }

        super.onHiddenChanged(hidden);
    }

    private void checkAccountStatus(boolean isAccountLogin) {
        // Does nothing until initBodyControl has found the stub.
        if (mViewStubSignIn != null) {
            if (isAccountLogin) {
                mViewStubSignIn.setVisibility(View.GONE);
                if (mToolbar != null) {
                    mToolbar.setVisibility(View.GONE);
                    // Padding is cleared because the toolbar is hidden; showLoginUI sets it back
                    // to the status bar height.
                    mRootView.setPadding(0, 0, 0, 0);
                }

                // Created once per account and rebuilt when the account changes. The URI carries the
                // current account's login id and ali id. commitNow attaches the fragment before this
                // method returns.
                String uri = "enalibaba://conversationList?loginId=" + MemberInterface.getInstance().getCurrentAccountLoginId() +
                    "&aliId=" + MemberInterface.getInstance().getCurrentAccountAlid();
                if (mIFlutterFragment != null && !uri.equals(mFlutterUri)) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(mIFlutterFragment.getFragment());
                    transaction.commitNowAllowingStateLoss();
                    mIFlutterFragment = null;
                }
                // When the URI matches, the existing child is kept and no transaction runs.
                if (mIFlutterFragment == null) {
                    mFlutterUri = uri;
                    mIFlutterFragment = FlutterInterface.getInstance().createFragment(uri, "conversation");
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.add(R.id.flutter_content,  mIFlutterFragment.getFragment());
                    transaction.commitNowAllowingStateLoss();
                }

            } else {
                // On logout the child is removed, so the next login always creates a fresh one.
                if (mIFlutterFragment != null) {
                    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                    transaction.remove(mIFlutterFragment.getFragment());
                    transaction.commitNowAllowingStateLoss();
                    mIFlutterFragment = null;
                }
                showLoginUI();
            }
        }
    }

    private void showLoginUI() {
        if (mRootView == null) {
            return;
        }
        // A ViewStub can be inflated only once, so inflation and lookup happen on the first call
        // and later calls reuse the view.
        if (mViewGroupSignIn == null) {
            // init view of login group.
            mViewStubSignIn.inflate();
            mViewGroupSignIn = mRootView.findViewById(R.id.id_signin_group_hermes);
        }

        mViewStubSignIn.setVisibility(View.VISIBLE);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.VISIBLE);
            // set padding to fix status bar translucent.
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // rect.top is the top of the visible frame; for example, 72 pushes the content 72 px
            // below the status bar.
            int statusBarHeightInScreen = rect.top;
            mRootView.setPadding(0, statusBarHeightInScreen, 0, 0);
        }

        View buttonSignIn = mRootView.findViewById(R.id.id_btn_signin_view_signin_hermes);
        buttonSignIn.setVisibility(View.VISIBLE);
        buttonSignIn.setOnClickListener(this);

        // The empty-state icon is loaded only on devices that are not low level, and a
        // RuntimeException while loading it is ignored.
        if (!NirvanaDevice.isLowLevelDevice()) {
            try {
                ImageView imageView = mRootView.findViewById(R.id.id_hermes_tips_view_signin_icon);
                imageView.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.ic_hermes_tips_empty_icon));
            } catch (RuntimeException ignored) {
                ApplicationUtil.ignoreRuntimeException(ignored);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_btn_signin_view_signin_hermes) {
            // Opens member login and records the sign-in click.
            MemberInterface.getInstance().jumpToPageMemberLogin(getActivity(), "");
            BusinessTrackInterface.getInstance().onClickEvent("MessagerNotSign", "Signin");
        }
    }

    @Override
    public void onContactsUpdated() {
        Map<String, Object> argument = new HashMap<>();
        // Asks the Flutter conversation list to refresh after contacts change.
        argument.put("conversation", "1");
        FlutterInterface.getInstance().postFlutterEvent("ConversationListRefreshControlShouldRefresh", argument);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // When logged out, a new tracking info is built on each call.
        return MemberInterface.getInstance().hasAccountLogin() ? super.getPageInfo() : new PageTrackInfo("Messengerchatlist");
    }

    @Override
    public TrackMap getAnalyticsTrackPageEnterParams() {
        if (MemberInterface.getInstance().hasAccountLogin()) {
            return super.getAnalyticsTrackPageEnterParams();
        } else {
            // Logged-out page-enter parameters are isTab true and isLogin false.
            TrackMap trackMap = new TrackMap("isTab", "true");
            trackMap.put("isLogin", "false");
            return trackMap;
        }
    }

    @Override
    public boolean isNeedImmersive() {
        return true;
    }
}
