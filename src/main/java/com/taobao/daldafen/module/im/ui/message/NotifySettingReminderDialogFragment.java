/*
 * Shows a locked bottom sheet that asks the user to enable a notification channel and links to
 * that channel's system settings page. newInstance stores the text and channel id as arguments,
 * and onCreate copies them into fields. The go-setting button tries to open the settings screen,
 * tracks the click with any error message, and then dismisses. The close button tracks the click
 * and dismisses. The sheet setup and the exception handling in show and dismiss match the kick-out
 * sheet.
 */
package com.taobao.daldafen.module.im.ui.message;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * 提示用户打开通知渠道设置
 */
public class NotifySettingReminderDialogFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Text for the sheet. It is "" when the key is missing or holds null, and stays null only when
     * there are no arguments at all.
     */
    private String mContent;
    /**
     * Channel id sent to system settings, with the same defaults as mContent.
     */
    private String mChannelId;

    private static final String KEY_CONTENT = "content";
    private static final String KEY_CHANNEL_ID = "channel_id";
    private PageTrackInfo mPageInfo;

    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("NotifySettingReminderDialogFragment");
        }
        return mPageInfo;
    }

    /**
     * @param content   提示内容
     * @param channelId 通知渠道 id
     */
    public static NotifySettingReminderDialogFragment newInstance(String content, String channelId) {
        NotifySettingReminderDialogFragment fragment = new NotifySettingReminderDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putString(KEY_CHANNEL_ID, channelId);
        fragment.setArguments(bundle);
        return fragment;
    }


    private void openNotifyChannel(Context context, String channelId) {
        // ACTION_CHANNEL_NOTIFICATION_SETTINGS opens the settings page for one channel, identified
        // by package name plus channel id.
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        // The activity is started only when one resolves. Otherwise nothing opens and no error
        // reaches the caller's tracking.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            context.startActivity(intent);
        }
    }


    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.id_btn_go_setting) {

            // Without a context nothing is opened or tracked, but the sheet is still dismissed
            // below.
            if (getContext() != null){
                TrackMap params = new TrackMap("action", "go_setting");

                // Any exception from starting the settings screen is caught, and its message is
                // added as "error", so the click event is still sent.
                try {
                    openNotifyChannel(getContext(), mChannelId);
                } catch (Exception ex) {
                    params.addMap("error", ex.getMessage());
                    if (ImLog.debug()) {
                        ImLog.ePush("NotifySettingReminderDialog", "jumpPage error: " + ex.getMessage());
                    }
                }

                BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "NotifySettingReminderDialog",
                        params);
            }

            dismissAllowingStateLoss();
        } else if (vid == R.id.id_iv_tips_close) {
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "NotifySettingReminderDialog",
                    new TrackMap("action", "close"));
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getString with a default returns "" both for a missing key and for a stored
            // null.
            mContent = bundle.getString(KEY_CONTENT, "");
            mChannelId = bundle.getString(KEY_CHANNEL_ID, "");
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_notify_setting_reminder_dialog, container, false);
        root.findViewById(R.id.id_iv_tips_close).setOnClickListener(this);
        root.findViewById(R.id.id_btn_go_setting).setOnClickListener(this);

        TextView textView = (TextView) root.findViewById(R.id.id_tv_notify_setting_reminder_content);
        String content = mContent;
        // Empty content leaves the text from the layout in place.
        if (!TextUtils.isEmpty(content)) {
            textView.setText(content);
        }
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Null when not shown as a dialog. In that case the locking below is skipped.
        BottomSheetDialog d = (BottomSheetDialog) getDialog();
        if (d == null) {
            return;
        }
        // The sheet can only be closed through its two buttons.
        d.setCanceledOnTouchOutside(false);
        d.getBehavior().setHideable(false);
        d.getBehavior().setDraggable(false);

        d.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Reaching STATE_HIDDEN anyway still dismisses the fragment, so no empty dialog
                // remains.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        try {
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
            // Returns -1 in place of the back stack id when the failure is swallowed.
            return -1;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }
}
