/*
 * Presents the meeting's caption history in a dialog-style fragment sized to the full width and
 * 80% of the screen height. The list is backed directly by the record list from the shared
 * MeetingTransService. onCreateView registers a record-added listener that refreshes the list and
 * keeps it on the newest entry until the user drags it, and clear removes that listener when the
 * dialog is dismissed. A settings icon opens CaptionSettingDialog, whose changes go to the service
 * before the list is redrawn.
 */
package com.alibaba.icbu.privetec.inner.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.cloudmeeting.inner.control.MeetingPresenter;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.icbu.privetec.inner.mtop.bean.CaptionUISetting;
import com.alibaba.icbu.privetec.inner.ui.view.AvatarImageView;
import com.alibaba.icbu.cloudmeeting.inner.utils.TranslatePluginUtils;
import com.alibaba.icbu.cloudmeeting.translate.MeetingTransService;

import java.util.List;
import com.alibaba.icbu.cloudmeeting.inner.ui.CaptionSettingDialog;

public class CaptionExpandDialog extends DialogFragment {
    private RecyclerView mRvCaption;
    private CaptionAdapter mCaptionAdapter;

    private MeetingTransService mMeetingTransService;
    /**
     * Set on the first drag and never cleared in this class. Once the user scrolls by hand, new
     * captions no longer jump the list to the bottom.
     */
    private boolean mHasScroll;

    private OnDismissListener mOnDismissListener;

    private void init(View view) {
        mRvCaption = view.findViewById(R.id.rv_caption);
        // The adapter keeps this same list reference, so records the service appends appear once
        // the adapter is notified.
        List<CaptionRecord> mRecordList = MeetingPresenter.getInstance().getMeetingTransService().getCaptionRecords();
        mCaptionAdapter = new CaptionAdapter(mRecordList);
        mRvCaption.setAdapter(mCaptionAdapter);
        // Posted so the jump to the last item happens after the layout manager below is attached
        // and a layout pass can run.
        mRvCaption.post(() -> mRvCaption.scrollToPosition(mCaptionAdapter.getItemCount() - 1));
        mRvCaption.setLayoutManager(new LinearLayoutManager(view.getContext()));
        LinearLayout llFunction = view.findViewById(R.id.ll_function);
        // Tapping empty list space toggles the function bar between VISIBLE and GONE. Tapping a
        // caption row, below, toggles it between VISIBLE and INVISIBLE, which keeps the bar's
        // space reserved.
        mRvCaption.setOnClickListener(v -> llFunction.setVisibility(llFunction.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        mCaptionAdapter.setOnItemClickListener(() -> {
            llFunction.setVisibility(llFunction.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        });
        ImageView ivClose = view.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(v -> dismiss());
        ImageView ivSetting = view.findViewById(R.id.iv_setting);
        ivSetting.setOnClickListener(v -> {
            CaptionSettingDialog dialog = new CaptionSettingDialog(getActivity());
            dialog.setOnCaptionSettingChangeListener(new CaptionSettingDialog.OnCaptionSettingChangeListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onChange(CaptionUISetting setting) {
                    // The setting goes to the service first. Then every row is rebound and the
                    // list jumps to the newest caption whatever mHasScroll says.
                    MeetingPresenter.getInstance().getMeetingTransService().handleSettingChange(setting);
                    mCaptionAdapter.notifyDataSetChanged();
                    mRvCaption.scrollToPosition(mCaptionAdapter.getItemCount() - 1);
                }
            });
            dialog.show();
        });
        // Returning false leaves the event to the RecyclerView, so scrolling still works; the
        // listener only records that a drag happened.
        mRvCaption.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    mHasScroll = true;
                }
                return false;
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }
        clear();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_caption_expand, container, false);
        // Fetched before init and before registering, so clear unregisters from the same service
        // instance it registered with.
        mMeetingTransService = MeetingPresenter.getInstance().getMeetingTransService();
        init(view);
        mMeetingTransService.addOnCaptionRecordAddListener(mOnCaptionRecordAddListener);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog returns null when the fragment is not shown as a dialog, and then no window
        // settings apply.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Replacing the dialog's listener takes over the fragment's own dismiss wiring, so the
        // fragment's onDismiss is forwarded by hand first.
        dialog.setOnDismissListener(dialog1 -> {
            CaptionExpandDialog.this.onDismiss(dialog1);
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
            clear();
        });
        Window window = dialog.getWindow();
        WindowManager windowManager = window.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        Display defaultDisplay = windowManager.getDefaultDisplay();
        defaultDisplay.getRealMetrics(outMetrics);
        // Uses real metrics, which include the system bar areas; for example, a 1080 x 2400
        // display gives a 1080 x 1920 window.
        window.setLayout(outMetrics.widthPixels, (int) (outMetrics.heightPixels * 0.8));
        // A fully transparent background drops the default dialog frame, so only the inflated
        // layout shows.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void clear() {
        mMeetingTransService.removeOnCaptionRecordAddListener(mOnCaptionRecordAddListener);
    }

    /**
     * The refresh is posted to the RecyclerView so it runs on that view's thread. The null check
     * guards against a callback before the adapter exists.
     */
    private final MeetingTransService.OnCaptionRecordAddListener mOnCaptionRecordAddListener = new MeetingTransService.OnCaptionRecordAddListener() {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onRecordAdd(CaptionRecord captionRecord) {
            if (mCaptionAdapter == null) {
                return;
            }
            mRvCaption.post(() -> {
                mCaptionAdapter.notifyDataSetChanged();
                if (!mHasScroll) {
                    mRvCaption.scrollToPosition(mCaptionAdapter.getItemCount() - 1);
                }
            });

        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * Binds each CaptionRecord to one row. getItemCount reports 0 for a null list, so a missing
     * record list shows an empty view.
     */
    public static class CaptionAdapter extends RecyclerView.Adapter<CaptionHolder> {
        private final List<CaptionRecord> mRecordList;
        private OnItemClickListener mOnItemClickListener;
        private final MeetingTransService mMeetingTransService = MeetingPresenter.getInstance().getMeetingTransService();

        public CaptionAdapter(List<CaptionRecord> recordList) {
            mRecordList = recordList;
        }

        @Override
        public void onBindViewHolder(@NonNull CaptionHolder captionHolder, int position) {
            CaptionRecord record = mRecordList.get(position);
            captionHolder.mTvSrc.setText(TranslatePluginUtils.removeRedundantSymbol(record.srcContent));

            captionHolder.mTvDst.setText(TranslatePluginUtils.removeRedundantSymbol(record.dstContent));
            // Own captions show the localized "me" string as the name, but the avatar is still
            // drawn from the record's avatar URL and nick.
            String userName = record.isSelfRecord ? SourcingBase.getInstance().getApplicationContext().getString(R.string.asc_meeting_me) : record.nick;
            captionHolder.mLIVAvatar.loadAvatar(record.avatarUrl, record.nick);
            captionHolder.mTvUserName.setText(userName);
            // The row listener is set on every bind, replacing the one from the row's previous
            // position. It only forwards to the single adapter-wide listener.
            captionHolder.mLlItem.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick();
                }
            });
        }

        @NonNull
        @Override
        public CaptionHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            View itemView = inflater.inflate(R.layout.item_caption_detail, viewGroup, false);
            return new CaptionHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return mRecordList == null ? 0 : mRecordList.size();
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        public interface OnItemClickListener {
            void onItemClick();
        }
    }

    /**
     * Looks up the row's views once, at creation, so binding does no repeated findViewById calls.
     */
    public static class CaptionHolder extends RecyclerView.ViewHolder {

        private final AvatarImageView mLIVAvatar;
        private final TextView mTvUserName;
        private final TextView mTvSrc;
        private final TextView mTvDst;
        private final LinearLayout mLlItem;

        public CaptionHolder(@NonNull View itemView) {
            super(itemView);
            mLIVAvatar = itemView.findViewById(R.id.iv_avatar);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mTvSrc = itemView.findViewById(R.id.tv_src);
            mTvDst = itemView.findViewById(R.id.tv_dst);
            mLlItem = itemView.findViewById(R.id.ll_item);
        }
    }
}
