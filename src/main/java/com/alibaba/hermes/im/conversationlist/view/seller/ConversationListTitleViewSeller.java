/*
 * Inflates its layout, wires the clean and more buttons, and then keeps the title text in step
 * with connection events and login changes. Clearing unread counts goes through a confirmation
 * dialog. Only the positive button reaches the listener given by setOnCleanMessageClickListener.
 * The settings popup is made on first use, reused after that, and dismissed when the page is
 * hidden.
 */
package com.alibaba.hermes.im.conversationlist.view.seller;

import android.alibaba.support.base.dialog.DPLDialog;
import android.alibaba.support.util.NetworkUtil;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.alibaba.hermes.im.ActivityMessenger;
import com.alibaba.hermes.im.conversationlist.view.CLMessageSettingPopUpWindow;
import com.alibaba.hermes.im.conversationlist.view.ConversationListTitleView;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.login.ConnectionStatus;

/**
 * The seller app's conversation list title: the messenger title, which follows the connection
 * state, a button that clears every unread count after a confirmation, and the more-settings
 * menu.
 */
public class ConversationListTitleViewSeller extends ConversationListTitleView {

    // Set in initCustomContent, which the base constructor calls: no field initializers here.
    private TextView mMessageTitleName;
    private ImageView mCleanView;
    private ImageView mMoreSettings;
    private View mContainer;
    private CLMessageSettingPopUpWindow mMessageSettingPopup;
    private CleanAllUnReadMessageListener mCleanAllUnReadMessageListener;

    public ConversationListTitleViewSeller(Context context) {
        super(context);
    }

    @Override
    public void initCustomContent(Context context) {
        LayoutInflater.from(context).inflate(R.layout.conversation_list_title_layout_buyer, this, true);
        mContainer = findViewById(R.id.ll_list_title_container);
        mCleanView = findViewById(R.id.iv_message_clean);
        mMoreSettings = findViewById(R.id.iv_message_more);
        mMessageTitleName = findViewById(R.id.cl_title_message_title_name);
        // The first text depends only on network availability; updateConnectStatus later replaces
        // it with the connection state.
        mMessageTitleName.setText(NetworkUtil.isNetworkConnected() ? R.string.tabbar_messenger : R.string.messenger_disconnected);
        mCleanView.setOnClickListener(v -> showCleanAllDialog());
        // The popup is built with the context given here, not with getContext().
        mMoreSettings.setOnClickListener(v -> showMessageSettingPopup(context));
        // Outside the messenger activity the title sits below the status bar.
        if (!(context instanceof ActivityMessenger)) {
            // Each time insets arrive, the container's top padding is replaced by the system-bar
            // inset and its other paddings are kept. The insets are returned unchanged, so other
            // views still get them.
            ViewCompat.setOnApplyWindowInsetsListener(this, (v, insets) -> {
                int top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
                mContainer.setPadding(mContainer.getPaddingLeft(), top, mContainer.getPaddingRight(), mContainer.getPaddingBottom());
                return insets;
            });
        }
    }

    private void showCleanAllDialog() {
        // Final so the click listener below can dismiss it.
        final DPLDialog dialog = new DPLDialog(getContext());
        dialog.setTitle(getContext().getString(R.string.messenger_header_reading_all))
                .setContent(getContext().getString(R.string.messenger_plugin_trareadalltoast))
                .setPositiveText(getContext().getString(R.string.alicall_businesscard_chargedcallyes))
                .setNegativeText(getContext().getString(R.string.asc_ai_new_business_alert_refuse))
                .setOnDialogClickListener(which -> {
                    // Both buttons close the dialog, but only the positive button clears anything.
                    // If no listener is set, the dialog still closes and nothing is cleared.
                    if (which == DialogInterface.BUTTON_POSITIVE && mCleanAllUnReadMessageListener != null) {
                        mCleanAllUnReadMessageListener.cleanAllUnRead();
                    }
                    dialog.dismiss();
                })
                .setCancelable(true)
                .setNoCloseBtn(true);
        dialog.show();
    }

    private void showMessageSettingPopup(Context context) {
        // Made once; later taps reuse the same popup, anchored below the more icon.
        if (mMessageSettingPopup == null) {
            mMessageSettingPopup = new CLMessageSettingPopUpWindow(context);
        }
        mMessageSettingPopup.showAsDropDown(mMoreSettings);
    }

    @Override
    public void setContextOnPause() {
    }

    @Override
    public void setContextOnResume() {
    }

    @Override
    public void setContextOnHidden() {
        // Only a popup that exists and is showing is dismissed; hiding before the first tap does
        // nothing.
        if (mMessageSettingPopup != null && mMessageSettingPopup.isShowing()) {
            mMessageSettingPopup.dismiss();
        }
    }

    @Override
    public void setOnCleanMessageClickListener(CleanAllUnReadMessageListener listener) {
        mCleanAllUnReadMessageListener = listener;
    }

    @Override
    public void updateConnectStatus(ConnectionStatus status) {
        // A null status leaves the title as it is.
        if (status == null) {
            return;
        }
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
            // Any other state keeps the current title text.
            default:
                break;
        }
    }

    @Override
    public void updateLoginStatus(boolean isLogin) {
        // Logged out, both buttons are hidden and the title goes back to the plain messenger text,
        // whatever the connection state is.
        mCleanView.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        mMoreSettings.setVisibility(isLogin ? View.VISIBLE : View.GONE);
        if (!isLogin) {
            mMessageTitleName.setText(R.string.tabbar_messenger);
        }
    }

    @Override
    public void checkShowArchiveGuide() {
    }
}
