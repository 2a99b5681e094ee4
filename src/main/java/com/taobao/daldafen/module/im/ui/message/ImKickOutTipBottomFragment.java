/*
 * Shows a non-dismissable bottom sheet telling the user that the listed accounts were kicked
 * offline, and offers to reconnect them. newInstance stores the accounts in the arguments,
 * onCreate reads them back into mAccounts, and onCreateView joins their loginIds into the tip
 * text. The reconnect button dismisses the sheet and calls reLogin for each account that has an
 * aliId; the close button only dismisses. Both buttons record a click event. show and dismiss
 * swallow exceptions unless ImLog.debugThrow() is true.
 */
package com.taobao.daldafen.module.im.ui.message;

import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;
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
import com.alibaba.im.common.ImEngine;
import com.alibaba.openatm.util.ImLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

/**
 * 被踢下线后给用户提示,然后重新连接 IM 通道
 */
public class ImKickOutTipBottomFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Filled only in onCreate from the "accounts" argument; it stays null when no arguments were
     * set.
     */
    private ArrayList<AccountInfo> mAccounts;
    /**
     * Created lazily by getPageInfo, so both click events share one track object.
     */
    private PageTrackInfo mPageInfo;

    private PageTrackInfo getPageInfo() {
        if (mPageInfo == null) {
            mPageInfo = new PageTrackInfo("ImKickOutTipBottomFragment");
        }
        return mPageInfo;
    }

    /**
     * 初始化账户
     */
    public static ImKickOutTipBottomFragment newInstance(@NonNull ArrayList<AccountInfo> accounts) {
        ImKickOutTipBottomFragment fragment = new ImKickOutTipBottomFragment();
        Bundle bundle = new Bundle();
        // Passing the list through the arguments rather than a field lets it survive fragment
        // recreation, because the framework restores the arguments.
        bundle.putParcelableArrayList("accounts", accounts);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 重新连接 Im
     */
    private void reLoginIm() {
        if (mAccounts == null) return;

        for (AccountInfo account : mAccounts) {
            // The engine is looked up by aliId, so accounts without one are skipped; every other
            // account gets its own reLogin call.
            if (TextUtils.isEmpty(account.aliId)) {
                continue;
            }

            ImEngine.withAliId(account.aliId).getLoginService().reLogin();
        }
    }


    @Override
    public void dismiss() {
        // Dismissing can fail, for example after the host state was saved. Such failures are
        // swallowed in normal builds and rethrown only when debugThrow is on.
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
        if (vid == R.id.id_btn_im_reconnect) {
            // The sheet closes first, then reconnection starts, then the "reconnect" action is
            // tracked.
            dismissAllowingStateLoss();
            reLoginIm();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ImKickOutTipDialog",
                    new TrackMap("action", "reconnect"));

        } else if (vid == R.id.id_iv_tips_close) {
            dismissAllowingStateLoss();
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ImKickOutTipDialog",
                    new TrackMap("action", "close"));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppImBottomSheet);

        // 获取创建Bundle数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            mAccounts = bundle.getParcelableArrayList("accounts");
        }
    }

    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                      @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_im_kick_out_dialog, container, false);
        root.findViewById(R.id.id_iv_tips_close).setOnClickListener(this);
        root.findViewById(R.id.id_btn_im_reconnect).setOnClickListener(this);


        TextView tipTextView = root.findViewById(R.id.id_tv_im_kick_out_tips);
        // With no accounts the text view keeps the text from the layout.
        if (mAccounts != null && mAccounts.size() > 0) {
            StringBuilder sb = new StringBuilder();

            for (AccountInfo account : mAccounts) {
                // Example: loginIds "a" and "b" give "a ,b ,", and deleting the last character
                // leaves "a ,b ".
                sb.append(account.loginId);
                sb.append(" ,");
            }
            sb.deleteCharAt(sb.length() - 1);
            String content = sb.toString();

            if (!TextUtils.isEmpty(content)) {
                // The joined ids replace both placeholder forms, "{{0}}" and "{{{}}}", wherever
                // they occur in the resource string.
                String value = getString(R.string.im_kickout_tips).replace("{{0}}", content).replace("{{{}}}", content);
                tipTextView.setText(value);
            }
        }

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not showing as a dialog. Otherwise it is the
        // BottomSheetDialog created by BottomSheetDialogFragment.
        BottomSheetDialog d = (BottomSheetDialog) getDialog();
        if (d == null) {
            return;
        }
        // Together these three calls leave the two buttons as the only way out: touching outside
        // does nothing, and the sheet can be neither hidden nor dragged.
        d.setCanceledOnTouchOutside(false);
        d.getBehavior().setHideable(false);
        d.getBehavior().setDraggable(false);

        d.getBehavior().addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // If the sheet still reaches STATE_HIDDEN, the fragment is dismissed so that it
                // does not linger without a visible sheet.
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
            // On a swallowed failure this returns -1 in place of the back stack id.
            return super.show(transaction, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
            return -1;
        }
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            // Same exception handling as the transaction overload, with no return value.
            super.show(manager, tag);
        } catch (Exception e) {
            if (ImLog.debugThrow()) {
                throw e;
            }
        }
    }
}
