/*
 * Builds the title bar of the buyer-side project conversation list. It inflates a layout with
 * clean, more-settings, search and customer-service icons, wires their clicks, and reflects
 * connection and login state in the title text and icon visibility. Whether the customer-service
 * icon shows depends on a callback registered on the shared CLMessageBoxForProject object. That
 * callback stores the fetched info and toggles the icon, and this view asks for the info again on
 * init, login, resume and after marking it read. Confirming the clean dialog calls the listener
 * given through setOnCleanMessageClickListener and, when the entry is shown, also marks the
 * customer service read over the network.
 */
package com.alibaba.hermes.im.conversationlist.view.buyer;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DPLDialog;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.hermes.im.ActivityMessenger;
import com.alibaba.hermes.im.conversationlist.biz.BizConversationList;
import com.alibaba.hermes.im.conversationlist.biz.model.CLBigBuyerServiceInfo;
import com.alibaba.hermes.im.conversationlist.presenter.ConversationListAccountManager;
import com.alibaba.hermes.im.conversationlist.utils.CLMessageBoxForProject;
import com.alibaba.hermes.im.conversationlist.view.CLMessageSettingPopUpWindow;
import com.alibaba.hermes.im.conversationlist.view.ConversationListTitleView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.login.ConnectionStatus;
import com.alibaba.openatm.util.ImLog;

/**
 * 买家版项目会话列表的顶部View UI
 */
public class CLBuyerTitleViewForProject extends ConversationListTitleView {

    private static final String TAG = "CLBuyerTitleViewForProject";

    private ImageView mCleanView;
    private ImageView mMoreSettings;
    private ImageView mSearch;
    private ImageView mCustomerService;
    private TextView mMessageTitleName;
    private View mContainer;

    private Context mContext;
    /**
     * Three states: null until the first callback arrives, then true or false depending on whether
     * the customer-service icon is shown.
     */
    private Boolean mShowBigBuyerCustomerService = null;
    private CLMessageSettingPopUpWindow messageSettingPopup;
    private CleanAllUnReadMessageListener mCleanAllUnReadMessageListener;

    private PageTrackInfo mPageTrackInfo;
    /**
     * Last result delivered to onSuccess; null until then, which makes showBigBuyerService return
     * false.
     */
    private CLBigBuyerServiceInfo mBigBuyerServiceInfo;

    public CLBuyerTitleViewForProject(Context context) {
        super(context);
        initCustomContent(context);
    }

    /**
     * Reads the account id on the calling thread, runs markCustomServiceRead on a network thread
     * and hands its boolean result to notifyMarkCustomServiceRead; failures are only logged in
     * debug builds.
     */
    private void cleanCustomerService() {
        String currentLoginAccountId = ConversationListAccountManager.getInstance().getSelfAliId();
        // The null check is needed because unboxing a null Boolean would throw; nothing is sent
        // unless the icon is currently shown.
        if (mShowBigBuyerCustomerService != null && mShowBigBuyerCustomerService) {
            // 清零大买家客服菜单未读角标
            Async.on(() -> BizConversationList.getInstance().markCustomServiceRead(currentLoginAccountId))
                    .success(this::notifyMarkCustomServiceRead)
                    .error(errorInfo -> {
                        if (ImLog.debug()) {
                            ImLog.eConv(TAG, "requestBigBuyerServiceInfo error=" + errorInfo.getMessage());
                        }
                    })
                    .fireNetworkAsync();
        }
    }

    private void initViews(final Context context) {
        // Attaching to this view lets the findViewById calls below resolve the inflated children.
        LayoutInflater.from(context).inflate(R.layout.cl_title_layout_buyer_for_project, this, true);
        mContainer = findViewById(R.id.ll_list_title_container);
        mCleanView = findViewById(R.id.iv_message_clean);
        mMessageTitleName = findViewById(R.id.cl_title_message_title_name);
        // Sets the initial title from the current network state, before any updateConnectStatus
        // call arrives.
        mMessageTitleName.setText(
                NetworkUtil.isNetworkConnected() ? R.string.tabbar_messenger : R.string.messenger_disconnected);
        mCleanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DPLDialog dialog = new DPLDialog(getContext());
                dialog.setTitle(getContext().getString(R.string.messenger_header_reading_all))
                        .setContent(getContext().getString(R.string.messenger_plugin_trareadalltoast))
                        .setPositiveText(getContext().getString(R.string.alicall_businesscard_chargedcallyes))
                        .setNegativeText(getContext().getString(R.string.asc_ai_new_business_alert_refuse))
                        .setOnDialogClickListener(which -> {
                            // On confirm, the optional listener clears the list's unread counts
                            // first, then the customer-service badge is cleared; any other button
                            // value leaves the dialog open.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                if (mCleanAllUnReadMessageListener != null) {
                                    mCleanAllUnReadMessageListener.cleanAllUnRead();
                                }
                                cleanCustomerService();
                                dialog.dismiss();
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).setNoCloseBtn(true);
                dialog.show();
            }
        });
        mMoreSettings = findViewById(R.id.iv_message_more);
        mSearch = findViewById(R.id.iv_message_search);
        mCustomerService = findViewById(R.id.iv_message_customer_service);
        // Stays hidden until onSuccess decides the account qualifies.
        mCustomerService.setVisibility(GONE);
        mMoreSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageSettingPopup(context);
            }
        });
        mSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.getInstance().getRouteApi().jumpPage(getContext(), "enalibaba://imSearchNew?selfAliId=&fromScene=conversationList");
                // Records the search entrance click with fromScene conversationList after starting
                // the jump.
                BusinessTrackInterface.getInstance().onClickEvent(new PageTrackInfo("ImSearchMulti"), "EntranceClick", new TrackMap("fromScene", "conversationList").addMap("isSourceAIM", "1"));
            }
        });
        mCustomerService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable when the icon is visible, which requires a non-null info object;
                // an empty actionUrl makes the click do nothing, including no tracking.
                if (!TextUtils.isEmpty(mBigBuyerServiceInfo.actionUrl)) {
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "2020MC_Conversation_Click", new TrackMap("actionUrl", mBigBuyerServiceInfo.actionUrl));
                    Router.getInstance().getRouteApi().jumpPage(getContext(), mBigBuyerServiceInfo.actionUrl);
                }
            }
        });
        // Inside ActivityMessenger only the window background is set to white; elsewhere the
        // container's top padding is set to the system bar inset so the title is not drawn under
        // the status bar.
        if (context instanceof ActivityMessenger) {
            ((ActivityMessenger) context).getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        } else {
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                // Left, right and bottom padding are kept; only the top is replaced on each insets
                // pass.
                mContainer.setPadding(mContainer.getPaddingLeft(), top, mContainer.getPaddingRight(), mContainer.getPaddingBottom());
                // Insets are returned unconsumed so child views still receive them.
                return insets;
            });
        }
    }

    private void showMessageSettingPopup(Context context) {
        // Created lazily on the first tap and reused afterwards, anchored below the more icon.
        if (messageSettingPopup == null) {
            messageSettingPopup = new CLMessageSettingPopUpWindow(context);
        }
        messageSettingPopup.showAsDropDown(mMoreSettings);
    }

    @Override
    public void initCustomContent(Context context) {
        mContext = context;
        // Views must exist before the callback is registered, because both callback branches
        // change mCustomerService.
        initViews(context);
        CLMessageBoxForProject.getInstance().setBigBuyerServiceInfoCallback(new CLMessageBoxForProject.BigBuyerServiceInfoCallback() {
            @Override
            public void onError(Exception e) {
                // Setting the flag to false also stops the clean dialog from marking the customer
                // service read.
                mShowBigBuyerCustomerService = false;
                mCustomerService.setVisibility(GONE);
                if (ImLog.debug()) {
                    ImLog.eConv(TAG, "requestBigBuyerServiceInfo error: " + (e != null ? e.getMessage() : "unknown"));
                }
            }

            @Override
            public void onSuccess(CLBigBuyerServiceInfo result) {
                mBigBuyerServiceInfo = result;
                // Both branches keep the flag and the icon visibility in step.
                if (showBigBuyerService()) {
                    mShowBigBuyerCustomerService = true;
                    mCustomerService.setVisibility(VISIBLE);
                } else {
                    mShowBigBuyerCustomerService = false;
                    mCustomerService.setVisibility(GONE);
                }
            }
        });
        // The first request is sent only after the callback is registered.
        requestBigBuyerServiceInfo(ConversationListAccountManager.getInstance().getSelfAliId());
    }

    /**
     * Returns true for level l4 or l3 in any country, and for l2 only when the country is us;
     * matching ignores case. For example, "L2" with "US" lowercases to l2 and us and returns true,
     * "L2" with "CN" returns false, and an empty level returns false at once.
     */
    public boolean showBigBuyerService() {
        if (mBigBuyerServiceInfo == null) {
            return false;
        }
        String userLevel = "";
        if (!TextUtils.isEmpty(mBigBuyerServiceInfo.userLevel)) {
            userLevel = mBigBuyerServiceInfo.userLevel.toLowerCase();
        }
        String country = "";
        if (!TextUtils.isEmpty(mBigBuyerServiceInfo.country)) {
            country = mBigBuyerServiceInfo.country.toLowerCase();
        }
        if (TextUtils.isEmpty(userLevel)) {
            return false;
        }
        return (TextUtils.equals("l4", userLevel.toLowerCase()))
                || (TextUtils.equals("l3", userLevel.toLowerCase()))
                || (TextUtils.equals("l2", userLevel.toLowerCase()) && TextUtils.equals("us", country));
    }

    @Override
    public void updateConnectStatus(ConnectionStatus status) {
        // Maps the connection state to the title text; any value not listed leaves the title
        // unchanged.
        switch (status) {
            case CONNECTED:
            case AUTHED:
                mMessageTitleName.setText(R.string.tabbar_messenger);
                break;
            case CONNECTING:
            case AUTHING:
                mMessageTitleName.setText(R.string.messenger_connecting);
                break;
            case UNCONNECTED:
                mMessageTitleName.setText(R.string.messenger_disconnected);
                break;
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        // Logging in restores the clean, more and search icons and requests the info again; the
        // customer-service icon waits for the callback instead of being shown here.
        if (isLogin) {
            mCleanView.setVisibility(VISIBLE);
            mMoreSettings.setVisibility(VISIBLE);
            mSearch.setVisibility(VISIBLE);
            requestBigBuyerServiceInfo(ConversationListAccountManager.getInstance().getSelfAliId());
        } else {
            // 未登录时隐藏相关按钮
            mCleanView.setVisibility(GONE);
            mMoreSettings.setVisibility(GONE);
            mMessageTitleName.setText(R.string.tabbar_messenger);
            mSearch.setVisibility(GONE);
            mCustomerService.setVisibility(GONE);
        }
    }

    /**
     * Re-requests the info only when marking succeeded, so the callback can refresh the icon and
     * badge; a false result changes nothing.
     */
    private void notifyMarkCustomServiceRead(boolean result) {
        if (result) {
            // 刷新mBigBuyerServiceInfo
            requestBigBuyerServiceInfo(ConversationListAccountManager.getInstance().getSelfAliId());
        }
    }

    @Override
    public void checkShowArchiveGuide() {
        // 买家版不需要显示Archive引导
    }

    /**
     * Only forwards the request; the result reaches this view through the callback registered in
     * initCustomContent.
     */
    public void requestBigBuyerServiceInfo(String aliId) {
        CLMessageBoxForProject.getInstance().requestBigBuyerServiceInfo(aliId);
    }

    @Override
    public void setContextOnResume() {
        // Each resume fetches the info again for the current account, so the icon follows
        // server-side changes.
        CLMessageBoxForProject.getInstance().requestBigBuyerServiceInfo(ConversationListAccountManager.getInstance().getSelfAliId());
    }

    @Override
    public void setContextOnHidden() {
    }

    @Override
    public void setContextOnPause() {
    }

    @Override
    public void setOnCleanMessageClickListener(CleanAllUnReadMessageListener listener) {
        // A null listener is allowed; the dialog then only clears the customer-service badge.
        mCleanAllUnReadMessageListener = listener;
    }
}
