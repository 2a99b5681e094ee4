/*
 * Buyer title bar for the conversation list: a title that follows connection state, a button that
 * clears all unread counts after a confirm dialog, and a more button that opens a settings popup.
 * Construction inflates the layout through initCustomContent. updateConnectStatus and
 * updateLoginStatus then rewrite the title and toggle the two buttons as the owner reports
 * changes. The clean action reaches the owner only through the listener set with
 * setOnCleanMessageClickListener. The pause, resume, hidden and archive-guide hooks do nothing
 * here.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.alibaba.support.base.dialog.DPLDialog;
import android.alibaba.support.util.NetworkUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.hermes.im.ActivityMessenger;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.login.ConnectionStatus;

public class ConversationListTitleViewBuyer extends ConversationListTitleView {
    private Context mContext;
    private TextView mMessageTitleName;
    private ImageView mCleanView;
    private ImageView mMoreSettings;
    private ConversationListTitleView.CleanAllUnReadMessageListener mCleanAllUnReadMessageListener;
    /**
     * 更多设置弹窗
     */
    private CLMessageSettingPopUpWindow messageSettingPopup;
    private View mContainer;

    public ConversationListTitleViewBuyer(Context context) {
        super(context);
        initCustomContent(context);
    }

    private void initViews(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_list_title_layout_buyer, this, true);
        mContainer = findViewById(R.id.ll_list_title_container);
        mCleanView = findViewById(R.id.iv_message_clean);
        mMessageTitleName = findViewById(R.id.cl_title_message_title_name);
        // The first title comes from the current network state, before any updateConnectStatus
        // call: connected shows the messenger title, anything else shows the disconnected text.
        mMessageTitleName.setText(NetworkUtil.isNetworkConnected() ? R.string.tabbar_messenger : R.string.messenger_disconnected);
        mCleanView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap, so no dialog state carries over from one tap
                // to the next.
                final DPLDialog dialog = new DPLDialog(getContext());
                dialog.setTitle(getContext().getString(R.string.messenger_header_reading_all))
                        .setContent(getContext().getString(R.string.messenger_plugin_trareadalltoast))
                        .setPositiveText(getContext().getString(R.string.alicall_businesscard_chargedcallyes))
                        .setNegativeText(getContext().getString(R.string.asc_ai_new_business_alert_refuse))
                        .setOnDialogClickListener(which -> {
                            // Positive asks the owner through the listener to clear every unread
                            // count; negative only closes the dialog.
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                // 清除全部未读数
                                if (mCleanAllUnReadMessageListener != null) {
                                    mCleanAllUnReadMessageListener.cleanAllUnRead();
                                    dialog.dismiss();
                                }
                            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setNoCloseBtn(true);
                dialog.show();
            }
        });
        mMoreSettings = findViewById(R.id.iv_message_more);
        mMoreSettings.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageSettingPopup(context);
            }
        });
        // Inside the messenger activity the window background is set to white. In any other host,
        // the container's top padding is set to the system bars' top inset: a 72 px status bar
        // gives 72 px of top padding, and the other three paddings are kept.
        if (context instanceof ActivityMessenger) {
            ((ActivityMessenger)context).getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }else {
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                int statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top ;
                mContainer.setPadding(mContainer.getPaddingLeft(), statusBarHeight, mContainer.getPaddingRight(), mContainer.getPaddingBottom());
                // The insets are returned as received, not consumed, so other views still get
                // them.
                return insets;
            });
        }
    }
    
    private void showMessageSettingPopup(Context context) {
        // The popup is created on the first tap with the context passed to initViews, and the same
        // instance is reused on each later tap.
        if (messageSettingPopup == null) {
            messageSettingPopup = new CLMessageSettingPopUpWindow(context);
        }
        messageSettingPopup.showAsDropDown(mMoreSettings);
    }

    @Override
    public void initCustomContent(Context context) {
        mContext = context;
        initViews(context);
    }

    @Override
    public void setContextOnPause() {

    }

    @Override
    public void setContextOnResume() {
    }

    @Override
    public void setContextOnHidden() {
    }

    @Override
    public void setOnCleanMessageClickListener(CleanAllUnReadMessageListener listener) {
        mCleanAllUnReadMessageListener = listener;
    }

    @Override
    public void updateConnectStatus(ConnectionStatus status) {
        // Connected and authed both count as online, and connecting and authing share the
        // connecting text; any other status leaves the title as it is.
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
            default:
                break;
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        if (isLogin) {
            mCleanView.setVisibility(View.VISIBLE);
            mMoreSettings.setVisibility(View.VISIBLE);
        } else {
            mCleanView.setVisibility(View.GONE);
            mMoreSettings.setVisibility(View.GONE);
            // Logging out also resets the title, so an earlier connecting or disconnected label
            // does not remain.
            mMessageTitleName.setText(R.string.tabbar_messenger);
        }
    }

    @Override
    public void checkShowArchiveGuide() {

    }
}
