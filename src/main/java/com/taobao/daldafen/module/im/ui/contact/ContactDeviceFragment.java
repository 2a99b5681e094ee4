/*
 * Shows the user's own computer as a contact entry. Tapping the row opens a P2P chat on the
 * account, tapping the icon opens the device info screen, and the status label and icon tint show
 * whether the PC is online. The online check runs again on each onResume. It uses views from
 * onCreateView and the grey filter helper created in onActivityCreated; both run before onResume
 * in the fragment lifecycle.
 */
package com.taobao.daldafen.module.im.ui.contact;

import com.taobao.qianniu.module.im.ui.contact.BaseContactFragment;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.utils.AvatarDisplay;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.ui.MyDeviceInfoActivity;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

public class ContactDeviceFragment extends BaseContactFragment {

    private AvatarDisplay avatarDisplayUtils;

    protected OpenIMManager mOpenIMManager = OpenIMManager.getInstance();

    /**
     * Cached in onAttach and used by the icon's click handler to start the device info screen.
     */
    private Activity mActivity;

    private ImageView mImageView;
    private TextView tvStatus;
    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mActivity = getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_contact_device_fragment, container, false);
        rootView.findViewById(R.id.device_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same accountId is passed for both ids, so the chat is opened with the
                // account itself, that is, its computer.
                ChatActivity.start(getActivity(), accountId, accountId, YWConversationType.P2P);
            }
        });

        tvStatus = (TextView) rootView.findViewById(R.id.status);
        mImageView = (ImageView) rootView.findViewById(R.id.img_icon);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyDeviceInfoActivity.start(mActivity, accountId);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates the AvatarDisplay that requestComputerStatus uses for the grey filter.
        init();
    }

    private void init() {
        avatarDisplayUtils = new AvatarDisplay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checking again on every resume keeps the label and icon current after returning from the
        // chat or info screen.
        requestComputerStatus();
    }

    @Override
    protected boolean canMoveDown() {
        return true;
    }

    /**
     * Needs the views from onCreateView and avatarDisplayUtils from init. Offline greys the
     * computer icon; the online branch shows the icon without the grey filter.
     */
    public void requestComputerStatus(){
        boolean isOnline = mOpenIMManager.isPCOnline(accountId);
        Context context = AppContext.getInstance().getContext();
        tvStatus.setText(context.getString(isOnline ? R.string.wwcontact_controller_online : R.string.wwcontact_controller_offline));
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_computer);
        drawable.setColorFilter(isOnline ? null : avatarDisplayUtils.getGreyColorFilter());
        mImageView.setBackground(drawable);
    }


}
